package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * This exception is thrown in Geometry code when the API expects contiguous geometries
 * but the provided geometries are not contiguous.
 */
@PublicAPI
public class GeometryNotContiguousRuntimeException extends GeometryRuntimeException
{

    /**
     * Constructs a GeometryNotContiguousRuntimeException with key key.
     * @param messageKey  the key for the exception message.
     */
    public GeometryNotContiguousRuntimeException(String messageKey)
    {
        // Thrown where contiguous geometries are required. Message lookup uses the geometry bundle
        // chain inherited from GeometryRuntimeException.
        super(messageKey);
    }

    /**
     * Constructs a GeometryNotContiguousRuntimeException with messageKey
     * and cause throwable.
     * @param messageKey the key for the exception message.
     * @param cause the root cause of the exception
     */
    public GeometryNotContiguousRuntimeException(String messageKey, Throwable cause)
    {
        // A Throwable second argument selects this overload over the varargs one and becomes the
        // cause.
        super(messageKey, cause);
    }

    /**
     * Constructs a GeometryNotContiguousRuntimeException with the messageKey as the
     * exception description.
     * @param messageKey    the key for the exception message.
     * @param messageArgs formatting arguments for the message
     */
    public GeometryNotContiguousRuntimeException(final String messageKey, final Object... messageArgs)
    {
        // Arguments are formatted into the message looked up by messageKey.
        super(messageKey, messageArgs);
    }

    /**
     * Constructs a GeometryNotContiguousRuntimeException with the messageKey as the
     * exception description. Uses the root cause cause throwable
     * @param messageKey    the key for the exception message.
     * @param cause         the Throwable that caused this one to be thrown.
     * @param messageArgs the formatting arguments for the message
     */
    public GeometryNotContiguousRuntimeException(final String messageKey, final Throwable cause, final Object... messageArgs)
    {
        // Both a cause and format arguments are passed on unchanged to the parent constructor.
        super(messageKey, cause, messageArgs);
    }
}
