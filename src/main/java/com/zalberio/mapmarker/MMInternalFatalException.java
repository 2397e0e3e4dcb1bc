/*
 * Abstract branch of the exception hierarchy parallel to MapMarkerInternalException; subclasses
 * must still supply the message module and bundle base, and each constructor only forwards its
 * arguments.
 */
package com.zalberio.mapmarker;

public abstract class MMInternalFatalException extends MapMarkerInternalBaseException {

    public MMInternalFatalException(int errorCode) {
        super(errorCode);
    }

    public MMInternalFatalException(int errorCode, Object[] messageArguments) {
        super(errorCode, messageArguments);
    }

    public MMInternalFatalException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMInternalFatalException(int errorCode, Object[] messageArguments, Throwable cause) {
        super(errorCode, messageArguments, cause);
    }

}
