/*
 * The fatal counterpart of the general reverse geocode exception, with the same four constructors
 * over an error code, message arguments and cause, and the same Core module and bundle base.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;

public class MMGeneralReverseGeocodeFatalException extends MMInternalFatalException {

    public MMGeneralReverseGeocodeFatalException(int errorCode) {
        super(errorCode);
    }

    public MMGeneralReverseGeocodeFatalException(int errorCode, Object[] messageArguments) {
        super(errorCode, messageArguments);
    }

    public MMGeneralReverseGeocodeFatalException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMGeneralReverseGeocodeFatalException(int errorCode, Object[] messageArguments, Throwable cause) {
        super(errorCode, messageArguments, cause);
    }

    public String getMessageModule() {
        return "Core";
    }

    /**
     * Matches the non-fatal exception's bundle base, so both kinds draw their message text from
     * one bundle.
     */
    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
