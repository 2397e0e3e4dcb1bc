package com.zalberio.mapmarker.DEU.browse;

import com.zalberio.mapmarker.DEU.DEU_AddressFilter;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

/**
 * Browse implementation for DEU country
 */
public class DEU_BrowseGeocoder implements IBrowseGeocoder {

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
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
        GeocodeResult browseResult = m_coreGeocoder.browse(constraints);
        DEU_AddressFilter.filterAddresses(constraints, browseResult);
        return browseResult;
    }
}
