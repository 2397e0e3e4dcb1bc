/*
 * Reverse geocodes one location under internal constraints, which also carry the handler that an
 * implementation can fetch through getHandler.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

public interface IReverseGeocodeSubHandler
{

    /**
     * The empty sub-handler answers with a response wrapping null.
     */
    ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation rgLocation, IReverseGeocodeInternalConstraints rgConstraints) throws MMInternalFatalException, MapMarkerInternalException;
}
