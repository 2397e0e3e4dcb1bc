package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.matcher.AUS_MatcherPreferences;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/** A class that converts <code>IConstraints</code>
 * constraint strings to an <code>IMatchPreferences</code> object.
 */

public class AUS_MatchConstraintsConverter extends MatchConstraintsConverter
  {

   /** Repackage the constraints contained in a <code>IConstraints</code> object into an <code>IMatchPreferences</code> object.
    * @param preferences The <code>IConstraints</code> object to parse.
    * @param inputAddress The <code>Address</code> object to parse.
    * @return the preferences in an <code>AUS_MatcherPreferences</code> object
    * @see com.zalberio.mapmarker.core.matcher.IMatchPreferences
   */
   @Override
   public IMatchPreferences repackageGeocodingConstraints (IConstraints preferences, Address inputAddress)
     {
      final IMatchPreferences matchPreferences = super.repackageGeocodingConstraints (preferences, inputAddress);
      final AUS_MatcherPreferences ausPrefs = new AUS_MatcherPreferences (matchPreferences);

      // The constraints must be AUS_Constraints, since both casts are applied. Strict first pass
      // asks for an exact address number and postal code 1. It also sets the flag that
      // AUS_MatcherHandler.decideCloseMatch reads for its suffix and prefix checks.
      if (((AUS_IConstraints) preferences).isStrictFirstPass ())
       {
        ausPrefs.setExactMatchAddressNumber ();
        ausPrefs.setExactMatchPostalCode1 ();
        ausPrefs.setIsStrictFirstPass ();
       }
      if (((AUS_Constraints) preferences).usePostalCodeOverride ())
        ausPrefs.setUsePostalCodeOverride ();

      return ausPrefs;
     }

  }
