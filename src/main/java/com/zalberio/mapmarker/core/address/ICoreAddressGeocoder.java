/*
 * Exposes an address geocoder's collaborators (matcher, street geocoder, geographic and postal
 * centroid filters) and two fallback flags; only the matcher, street geocoder and those flags have
 * setters.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.postal.IPostalCentroidFilter;

public interface ICoreAddressGeocoder
{

    boolean getGeoFallbackOccured();

    IGeographicCentroidFilter getGeographicCentroidFilter();

    IMatcher getMatcher();

    IPostalCentroidFilter getPostalCentroidFilter();

    boolean getPostalFallbackOccured();

    IStreetGeocoder getStreetGeocoder();

    /**
     * No setter pairs with this flag.
     */
    boolean preferPostalFallBack();

    void setGeoFallbackOccured(boolean geoFall);

    void setMatcher(IMatcher matcher);

    void setPostalFallbackOccured(boolean pf);

    void setStreetGeocoder(IStreetGeocoder streetGeocoder);
}
