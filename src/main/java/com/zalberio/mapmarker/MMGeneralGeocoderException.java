/*
 * Concrete checked exception for general geocoder failures: it passes every constructor form to
 * MapMarkerInternalException and supplies the module name and bundle base the base class uses to
 * turn the error code into a message.
 */
package com.zalberio.mapmarker;

public class MMGeneralGeocoderException extends MapMarkerInternalException {

    public MMGeneralGeocoderException(int errorCode) {
        super(errorCode);
    }

    public MMGeneralGeocoderException(int errorCode, Object[] messageArguments) {
        super(errorCode, messageArguments);
    }

    public MMGeneralGeocoderException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMGeneralGeocoderException(int errorCode, Object[] messageArguments, Throwable cause) {
        super(errorCode, messageArguments, cause);
    }

    public String getMessageModule() {
        return MMExceptionCodes.MESSAGE_MODULE;
    }

    /**
     * getLocalizedMessage in the base class loads this bundle and looks up the error code as its
     * key.
     */
    public String getMessageBundleBase() {
        return MMExceptionCodes.MESSAGE_BUNDLE_BASE;
    }

}
