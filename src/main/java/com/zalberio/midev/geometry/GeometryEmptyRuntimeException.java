package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * This exception is thrown in Geometry code when the API expects a non-empty geometry but
 * an empty one is provided.
 */
@PublicAPI
public class GeometryEmptyRuntimeException extends GeometryRuntimeException
{
    /**
     * Constructs a GeometryEmptyRuntimeException with a messageKey.
     * @param messageKey the key for the exception message.
     */
    public GeometryEmptyRuntimeException(final String messageKey)
    {
        // A subclass of GeometryRuntimeException, so handlers catching that type also catch
        // empty-geometry failures.
        super(messageKey);
    }

    /**
     * Constructs a GeometryEmptyRuntimeException with a messageKey and a cause.
     * @param messageKey the message Key used to obtain the message
     * @param cause      the Throwable that caused this one to be thrown.
     */
    public GeometryEmptyRuntimeException(String messageKey, final Throwable cause)
    {
        // A Throwable second argument selects this overload over the varargs one, so it becomes
        // the cause, not a message argument.
        super(messageKey, cause);
    }

    /**
     * Constructs a GeometryEmptyRuntimeException with a key and message args.
     * @param messageKey the key for the exception message.
     * @param msgArgs    the list of message arguments
     */
    public GeometryEmptyRuntimeException(final String messageKey, final Object... msgArgs)
    {
        // Message lookup and formatting are inherited, using the geometry bundle chain.
        super(messageKey, msgArgs);
    }

    /**
     * Constructs a GeometryEmptyRuntimeException with a messageKey, a cause and message args.
     * @param messageKey    the message Key used to obtain the message
     * @param cause         the Throwable that caused this one to be thrown.
     * @param messageArgs formatting arguments for the message
     */
    public GeometryEmptyRuntimeException(final String messageKey, final Throwable cause,
                                         final Object... messageArgs)
    {
        super(messageKey, cause, messageArgs);
    }
}
