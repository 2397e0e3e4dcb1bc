/*
 * Reverse geocodes a location for a type number given by the caller, so one implementation can
 * serve several custom types.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

/**
 * Answers the custom reverse geocode types (100 and up) of a country.
 */
public interface ICustomReverseGeocodeSubHandler
{

    /**
     * The type number arrives with each call, and a failure surfaces as either a fatal or a
     * non-fatal internal exception.
     */
    ReverseGeocodeResponse reverseGeocode(int reverseGeocodeType, ReverseGeocodeLocation location,
                                          IReverseGeocodeInternalConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException;
}
