/*
 * A non-fatal internal exception for reverse geocoding, built from an error code with optional
 * message arguments and cause; each instance reports the Core module and the shared message bundle
 * base.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class MMGeneralReverseGeocodeException extends MapMarkerInternalException {

    public MMGeneralReverseGeocodeException(int errorCode) {
        super(errorCode);
    }

    public MMGeneralReverseGeocodeException(int errorCode, Object[] messageArguments) {
        super(errorCode, messageArguments);
    }

    public MMGeneralReverseGeocodeException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMGeneralReverseGeocodeException(int errorCode, Object[] messageArguments, Throwable cause) {
        super(errorCode, messageArguments, cause);
    }

    /**
     * The fatal reverse geocode exception reports the same module, so both kinds are grouped
     * together.
     */
    public String getMessageModule() {
        return "Core";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
