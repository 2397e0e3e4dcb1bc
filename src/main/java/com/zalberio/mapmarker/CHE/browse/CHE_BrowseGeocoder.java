package com.zalberio.mapmarker.CHE.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

/**
 * CHE_BrowseGeocoder is a CHE-specific geocoder which initiates browsing. This
 * BrowseGeocoder is created for CHE locale.
 */
public class CHE_BrowseGeocoder implements IBrowseGeocoder {

    private CoreBrowseGeocoder m_coreGeocoder = null;

    public CHE_BrowseGeocoder() {
        m_coreGeocoder = new CoreBrowseGeocoder();
    }

    /**
     * Performs a browse geocode.
     *
     * @param constraints the <code>IConstraints</code> to be applied to this
     * match.
     * @return a <code>GeocodeResult</code>.
     * @throws MapMarkerInternalException if failed.
     */
    @Override
    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        /*
         * Generate geobase queries for an3/an4 and use a string table
         * search (as opposed to integer) for CHE geobase data.
         */
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
        // These three flags are set on the caller's constraints before delegating and stay set
        // afterwards. They ask for geobase queries on area names 3 and 4 using string-table search
        // instead of integer search.
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
        return m_coreGeocoder.browse(constraints);
    }
}
