/*
 * Gives a postal geocoder's centroid filter and matcher; the matcher can be replaced.
 */
package com.zalberio.mapmarker.core.postal;

public interface ICorePostalGeocoder
{

    IPostalCentroidFilter getPostalCentroidFilter();

    IPostalMatcher getPostalMatcher();

    void setPostalMatcher(IPostalMatcher matcher);
}
