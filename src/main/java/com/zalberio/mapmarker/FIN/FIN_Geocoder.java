package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_Geocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * This IGeocoder is Geocoder specific to Finland.
 *
 */
public class FIN_Geocoder extends EMEA_Geocoder
{
    /**
     * Constructs a new FIN_Geocoder.
     *
     * @param handler The IHandler the IGeocoder represents.
     */
    public FIN_Geocoder(IHandler handler)
    {
        // The handler comes from FIN_Handler.buildHandler in the geocoding factory.
        super(handler);
    }
    /**
    * Creates appropriate constraints for the IHandler.  The Handler is
    * basically a container for one type of input.  The constraints for the
    * handler vary according to the mode of application (local, LW, global)
    * and the type of application (single line, record, recordset).  This method
    * takes IConstraints created for a one of the application that sets all
    * possible constraints, and extracts the relevant ones according to the
    * Handler's configuration, and sets up the IConstraints for a particular
    * Handler.
    *
    * @param constraints Constraints as input on the Address template called
    * on the geocode method.
    * @return Constraints set up for the Handler
    */
    @Override
    public IConstraints convertConstraints(IConstraints constraints)
    {
        // Invoke super to instantiate the EMEA converted constraints object.
        IConstraints result = super.convertConstraints(constraints);
        // The EMEA converted constraints are returned unchanged; nothing Finland-specific is added
        // here.
        return result;
    }

   /**
    * Filters a geocode result after all candidate addresses have been found.
    *
    * @param constraints Constraints specified on the geocode call.
    * @param geocodeResult GeocodeResult returned from the geocode call.
    */
   @Override
   protected void filterGeocodeResult(IConstraints constraints, GeocodeResult geocodeResult)
   {
      // Filtering removes entries from the handler's match results. When anything is removed, it
      // resets the candidate and close match counts on the result.
      FIN_AddressFilter.filterAddresses(constraints, geocodeResult);
   }
}
