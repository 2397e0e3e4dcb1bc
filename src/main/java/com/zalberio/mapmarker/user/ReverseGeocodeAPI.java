/*
 * Declares reverse geocoding of a ReverseGeocodeLocation inside a named country under the given
 * constraints, returning a ReverseGeocodeResponse. The second overload adds an integer reverse
 * geocode type ahead of the country.
 */
package com.zalberio.mapmarker.user;

/**
 * Reverse geocoding: the addresses near a location.
 */
public interface ReverseGeocodeAPI
{
    ReverseGeocodeResponse reverseGeocode(String country, ReverseGeocodeLocation location,
                                          IReverseGeocodeConstraints constraints)
        throws MapMarkerException, MapMarkerFatalException;

    ReverseGeocodeResponse reverseGeocode(int reverseGeocodeType, String country, ReverseGeocodeLocation location,
                                          IReverseGeocodeConstraints constraints)
        throws MapMarkerException, MapMarkerFatalException;
}
