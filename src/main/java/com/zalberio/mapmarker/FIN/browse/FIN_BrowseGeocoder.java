package com.zalberio.mapmarker.FIN.browse;

import com.zalberio.mapmarker.FIN.FIN_AddressFilter;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

/**
 * Browse implementation for FIN country
 */
public class FIN_BrowseGeocoder implements IBrowseGeocoder {

    /**
     * Core browse geocoder that produces the unfiltered results.
     */
    private CoreBrowseGeocoder m_coreGeocoder = new CoreBrowseGeocoder();

    /**
     * Create the browse results for the given constraints.
     * @param constraints browsing Constraints
     * @return a BrowseResult
     */
    @Override
    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        // These flags are set on the caller's constraints before the core browse and stay set
        // after this returns.
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
        GeocodeResult browseResult = m_coreGeocoder.browse(constraints);
        // Filtering changes the result in place, and the same object is returned.
        filterBrowseResult(constraints, browseResult);
        return browseResult;
    }


    /**
     * Screen and modify the browse results as required.
     * Default behaviour: simply apply address filtering.
     * @param constraints In original form (before any repackaging for the core geocoders).
     * @param geocodeResult
     */
    protected void filterBrowseResult(IConstraints constraints, GeocodeResult geocodeResult) {
        // Subclasses may override this to screen the result differently. The result is modified in
        // place, not replaced.
        FIN_AddressFilter.filterAddresses(constraints, geocodeResult);
    }
}
