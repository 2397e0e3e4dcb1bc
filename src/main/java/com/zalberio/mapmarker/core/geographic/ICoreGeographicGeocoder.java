/*
 * Read-only access to a geographic geocoder's centroid filter and matcher.
 */
package com.zalberio.mapmarker.core.geographic;

public interface ICoreGeographicGeocoder
{

    IGeographicCentroidFilter getGeographicCentroidFilter();

    IGeographicMatcher getGeographicMatcher();
}
