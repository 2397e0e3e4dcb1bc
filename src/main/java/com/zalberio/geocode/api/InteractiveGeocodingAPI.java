package com.zalberio.geocode.api;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.midev.geometry.IPoint;

/**
 * Interactive geocoding: suggestions for a partly typed address, and the nearest candidates to a
 * point.
 */
public interface InteractiveGeocodingAPI
{
    public Response suggest(Address address, Preferences preferences) throws GeocodingException;

    public Response findNearest(IPoint point, Preferences preferences) throws GeocodingException;

    public Response findNearest(double x, double y, Preferences preferences) throws GeocodingException;
}
