package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;
import com.zalberio.mapmarker.utils.StringUtilities;

/** A class that implements the <code>ILocalConstraintsHelper</code> interface. 
 * This class creates country-specific (AUS) IConstraints objects from input <code>IConstraints</code> objects. 
 **/
public class AUS_LocalConstraintsHelper implements ILocalConstraintsHelper
  {

   /** Creates a <code>AUS_Constraints</code> object from an <code>IConstraints</code> object.
    * @param inConstraints The <code>IConstraints</code> object to convert. 
    * @param handler The current handler.
    * @return The new <code>IConstraints</code> object. 
   */
   @Override
   public IConstraints convertToLocalConstraints (IConstraints inConstraints, IHandler handler)
     {
      // The handler is set on the incoming constraints before conversion, so it is in place on the
      // object the converter reads.
      inConstraints.setHandler (handler);
      return AUS_Constraints.convertFromConstraints (inConstraints);
     }

   /** Add local constraints for street geocoding.
    * In Australia, if we have street name, suburb, and post code we will
    * use strict matching on the first pass.
    * @param localConstraints The <code>IConstraints</code> object to modify.
    * @param handler The current <code>IHandler</code> for this geocoding pass.
   */
   public void addLocalStreetConstraints (IConstraints localConstraints, IHandler handler)
     {

      // Strict first pass needs main address, AreaName3 and PostCode1 all non-empty. The cast
      // below requires the local constraints to be AUS_IConstraints. Nothing here clears a flag
      // that is already set.
      if (StringUtilities.isEmpty (handler.getParsedAddress ().getMainAddress ()) ||
          StringUtilities.isEmpty (handler.getParsedAddress ().getAreaName3 ()) ||
          StringUtilities.isEmpty (handler.getParsedAddress ().getPostCode1 ()))
        return; // not enough to do strict
      // We have enough to do strict.
      ((AUS_IConstraints) localConstraints).setStrictFirstPass (true);
     }

   public void addLocalIntersectionConstraints (IConstraints localConstraints, IHandler handler)
     {
      return;
     }

   public void addLocalPostalConstraints (IConstraints localConstraints, IHandler handler)
     {
      return;
     }

   public void addLocalGeographicConstraints (IConstraints localConstraints, IHandler handler)
     {
      return;
     }
  }
