/*
 * Swiss geocoder that keeps the EMEA geocoding and browse flow and only adds filtering through
 * CHE_AddressFilter: geocode results go through the filterGeocodeResult hook, and browse results
 * are filtered after the superclass browse has built them.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.EMEA.EMEA_Geocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Database specific geocoder implementation for CHE
 */
public class CHE_Geocoder extends EMEA_Geocoder
{
    /**
     * Constructor
     *
     * @param handler
     */
    public CHE_Geocoder(IHandler handler)
    {
        super(handler);
    }

    /**
     * filterGeocodeResult
     *
     * @param constraints
     * @param result
     */
    protected void filterGeocodeResult(IConstraints constraints,
                                       GeocodeResult result)
    {
        CHE_AddressFilter.filterAddresses(constraints, result);
    }

    /**
     * Browse
     *
     * @param constraints IConstraints
     * @return GeocodeResult
     */
    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
    {
        GeocodeResult result = super.browse(constraints);

        // Filtering works in place on the result the superclass returned, so the caller gets that
        // same object with the CHE browse filter applied.
        CHE_AddressFilter.filterBrowseAddresses(constraints, result);
        return result;
    }
}
