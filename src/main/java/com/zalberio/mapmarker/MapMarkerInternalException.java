/*
 * Abstract intermediate exception between the base class and concrete geocoder exceptions; it adds
 * no state and forwards the error code, arguments and cause unchanged, leaving module and bundle
 * to subclasses.
 */
package com.zalberio.mapmarker;

public abstract class MapMarkerInternalException extends MapMarkerInternalBaseException {

    public MapMarkerInternalException(int errorCode) {
        super(errorCode);
    }

    public MapMarkerInternalException(int errorCode, Object[] messageArguments) {
        super(errorCode, messageArguments);
    }

    public MapMarkerInternalException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MapMarkerInternalException(int errorCode, Object[] messageArguments, Throwable cause) {
        super(errorCode, messageArguments, cause);
    }

}
