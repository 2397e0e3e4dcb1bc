package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * Exception regarding unsupported operations of geometries.
 *
 */
@PublicAPI
public class GeometryUnsupportedOperationRuntimeException extends GeometryRuntimeException {

    /**
     * Constructs exception with the given data.
     *
     * @param messageKey the key of the message
     */
    public GeometryUnsupportedOperationRuntimeException(String messageKey) {
        // The key is passed on unchanged for lookup by the superclass.
        super(messageKey);
    }

    /**
     * Constructs exception with the given data.
     *
     * @param messageKey the key of the message
     * @param cause      exception which is wrapped by this exception
     */
    public GeometryUnsupportedOperationRuntimeException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }

    /**
     * Constructs exception with the given data.
     *
     * @param messageKey the key of the message
     * @param msgArgs    the arguments of the message
     */
    public GeometryUnsupportedOperationRuntimeException(String messageKey, Object... msgArgs) {
        // A lone Throwable after the key binds to the (key, cause) constructor, since Java prefers
        // fixed-arity overloads; cast it to Object to pass it as a message argument.
        super(messageKey, msgArgs);
    }

    /**
     * Constructs exception with the given data.
     *
     * @param messageKey the key of the message
     * @param cause      exception which is wrapped by this exception
     * @param msgArgs    the arguments of the message
     */
    public GeometryUnsupportedOperationRuntimeException(String messageKey, Throwable cause, Object... msgArgs) {
        // The cause precedes the varargs, so it is never taken as a message argument.
        super(messageKey, cause, msgArgs);
    }
}
