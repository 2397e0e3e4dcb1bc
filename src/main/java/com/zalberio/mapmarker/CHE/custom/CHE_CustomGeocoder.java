package com.zalberio.mapmarker.CHE.custom;

import com.zalberio.mapmarker.CHE.CHE_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.EMEA.custom.EMEA_CustomGeocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Custom geocoder for Swiss addresses.
 *
 */
public class CHE_CustomGeocoder extends EMEA_CustomGeocoder {

    /**
     * Constructor that calls super class
     */
    public CHE_CustomGeocoder() {
        super();
    }

    /**
     * Performs a custom geocode using the Swiss internal database availability candidate.
     * @param geocodeType    The type of geocode to perform
     * @param constraints    Constraints for the geocode
     * @return               GeocodeResult containing found matches
     */
    @Override
    public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints)
            throws MapMarkerInternalException {

        // Each call builds a new Swiss availability candidate and passes it to the inherited
        // three-argument overload. No candidate state carries over between geocodes.
        return geocodeCustom(geocodeType, constraints, new CHE_InternalDBAvailabilityCandidate());
    }

}
