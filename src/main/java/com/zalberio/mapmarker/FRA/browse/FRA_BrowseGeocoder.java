/*
 * Answers each browse request by passing the constraints to a core browse geocoder and returning
 * its result unchanged; any exception from it passes straight through.
 */
package com.zalberio.mapmarker.FRA.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

/**
 * Browses the French dictionaries through the core browse geocoder.
 */
public class FRA_BrowseGeocoder implements IBrowseGeocoder {

    /**
     * One core geocoder per instance, created with it and reused by every call to browse.
     */
    private CoreBrowseGeocoder m_coreGeocoder = new CoreBrowseGeocoder();

    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        return m_coreGeocoder.browse(constraints);
    }
}
