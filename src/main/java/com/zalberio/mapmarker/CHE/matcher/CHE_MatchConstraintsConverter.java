package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.EMEA.matcher.EMEA_MatchConstraintsConverter;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

/**
 * Converts incoming constraints into the CHE internal match preferences.
 */
public class CHE_MatchConstraintsConverter extends EMEA_MatchConstraintsConverter
{

	/**
	 *  Create an IMatchPreferences object which can be used by the core layer.
	 *  The EMEA conversion is wrapped in a CHE structure which additionally
	 *  records whether SACs are limited.
	 * @param constraints IConstraints
	 * @param originalAddress Address
	 * @return CHE_InternalMatchPreferences
	 */
	@Override
	public IMatchPreferences repackageGeocodingConstraints(IConstraints constraints, Address originalAddress)

	{
		// Call EMEA implementation of class process all the attributes first
		IMatchPreferences internalPreferences = super.repackageGeocodingConstraints(constraints, originalAddress);

		// But pass it into a CHE internal structure so that we can store/pass the additional constraints
		CHE_InternalMatchPreferences ushPrefs  = new CHE_InternalMatchPreferences(internalPreferences);
		
		// Now copy the additional constraint
        if("TRUE".equalsIgnoreCase(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")))
        {
        	// Only a custom string equal to TRUE, ignoring case, sets the limit. A missing value
        	// or any other text leaves it false.
        	ushPrefs.setSacsLimited(true);
        }

    	// Always returns the CHE wrapper, so the result can be cast to
    	// CHE_InternalMatchPreferences to read areSacsLimited.
    	return ushPrefs;

	}


}
