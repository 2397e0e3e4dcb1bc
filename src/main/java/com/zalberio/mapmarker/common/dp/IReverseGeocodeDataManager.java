package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.List;

/**
 * A data manager that reverse geocodes: it finds the street candidates near a location.
 */
public interface IReverseGeocodeDataManager
{
    /**
     * @return the street candidates (IReverseGeocodeCandidate) of the segments near the location
     */
    List getReverseGeocodeCandidates(ReverseGeocodeLocation location, IConstraints constraints)
        throws DataAccessException, FatalDataAccessException;
}
