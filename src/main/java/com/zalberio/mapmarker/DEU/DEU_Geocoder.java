package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.EMEA.EMEA_Geocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * DEU_Geocoder class creates a deu specific geocoder.
 */
public class DEU_Geocoder extends EMEA_Geocoder
{
    /**
     * Constructs a DEU geocoder using the given handler object.
     * 
     * @param ih a MapMarker "handler" object
     * 
     * @see com.zalberio.mapmarker.IHandler
     */
    public DEU_Geocoder(IHandler ih)
    {
        super(ih);
    }
    /**
     * Provides country-specific implementation.
     *
     * @param cs the constraints to convert
     *
     * @return the IConstraints object converted by the superclass
     */
    public IConstraints convertConstraints(IConstraints cs)
    {
        // Error handling is turned off on the constraints passed in, not on the converted object
        // returned. It runs only after the superclass conversion.
        IConstraints retc = super.convertConstraints(cs);
        DEUGermanSoundex.turnOffErrorHandling(cs);
        return retc;
    }
    /**
     * Provides country-specific implementation.
     *
     * @param cs DEU IConstraints object
     * @param res DEU GeocodeResult object
     *
     * @see DEU_AddressFilter
     */
    protected void filterGeocodeResult(IConstraints cs, GeocodeResult res)
    {
        // Result filtering for DEU is done entirely by DEU_AddressFilter.
        DEU_AddressFilter.filterAddresses (cs, res);
    }
}
