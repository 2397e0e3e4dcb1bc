/*
 * Gives the German geocoder its custom geocode entry point, which forwards the type and
 * constraints to the inherited three-argument geocodeCustom together with a new DEU
 * internal-database availability candidate.
 */
package com.zalberio.mapmarker.DEU.custom;

import com.zalberio.mapmarker.DEU.DEU_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.EMEA.custom.EMEA_CustomGeocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

public final class DEU_CustomGeocoder extends EMEA_CustomGeocoder {

    //
    // compute methods
    //
    @Override
    public GeocodeResult geocodeCustom( int geocodeType, IConstraints constraints ) throws MapMarkerInternalException
    {
        // A new candidate is created on every call, so no candidate state carries over between
        // geocode requests.
        return geocodeCustom( geocodeType, constraints, new DEU_InternalDBAvailabilityCandidate());
    }
}
