package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

/**
 * A street candidate found near a location by reverse geocoding.
 */
public interface IReverseGeocodeCandidate
{
    void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints);

    boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints);

    ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location,
                                                      IReverseGeocodeConstraints constraints)
        throws MapMarkerInternalException;

    /** The distance in meters of the last result made by toCandidateAddress. */
    double getDistance();
}
