package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

/**
 * A sub-handler for a kind of reverse geocode that a country does not offer: it finds nothing.
 */
public class CoreEmptyReverseGeocodeSubHandler implements IReverseGeocodeSubHandler
{

    public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation rgLocation,
                                                 IReverseGeocodeInternalConstraints rgConstraints)
    {
        return new ReverseGeocodeResponse(null);
    }
}
