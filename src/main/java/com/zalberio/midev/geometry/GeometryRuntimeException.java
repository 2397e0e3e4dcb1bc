package com.zalberio.midev.geometry;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Runtime exception thrown by geometry code
 */
@PublicAPI
public class GeometryRuntimeException extends AbstractMapInfoRuntimeException
{
    /**
     * A separate static field from GeometryException's chain but naming the same bundles, so
     * checked and runtime geometry exceptions resolve keys the same way. It is built once per
     * class load.
     */
    static final ResourceBundleChain GEOMETRY_RBC =
            ResourceBundleChainFactory.getResourceBundleChain(
                    "com.zalberio.midev.geometry.Geometry",
                    "com.zalberio.midev.util.Common");

    /**
     * Constructs a GeometryRuntimeException with a messageKey.
     *
     * @param messageKey the key for the exception message.
     */
    public GeometryRuntimeException(final String messageKey)
    {
        super(messageKey);
    }

    /**
     * Constructs a GeometryRuntimeException with a messageKey and a cause.
     * @param messageKey the message Key used to obtain the message
     * @param cause      the Throwable that caused this one to be thrown.
     */
    public GeometryRuntimeException(String messageKey, final Throwable cause)
    {
        super(messageKey, cause);
    }

    /**
     * Constructs a GeometryRuntimeException with a key and substitution
     * arguments
     * @param messageKey (key for the exception message)
     * @param msgArgs (objects formatted into the exception message)
     */
    public GeometryRuntimeException(final String messageKey, final Object... msgArgs)
    {
        // A Throwable given as the second argument selects the (String, Throwable) overload
        // instead, so it becomes the cause and is not formatted into the message.
        super(messageKey, msgArgs);
    }

    /**
     * Constructs a GeometryRuntimeException with a messageKey, a cause and message args.
     * @param messageKey    the message Key used to obtain the message
     * @param cause         the Throwable that caused this one to be thrown.
     * @param messageArgs formatting arguments for the message
     */
    public GeometryRuntimeException(final String messageKey, final Throwable cause,
                                    final Object... messageArgs)
    {
        super(messageKey, cause, messageArgs);
    }

    /**
     * Returns the <code>ResourceBundleChain</code> for the geometry messages.
     * @return the <code>ResourceBundleChain</code> for the geometry messages.
     */
    @Override
    protected ResourceBundleChain getResourceBundleChain()
    {
        // Subclasses inherit this, so every geometry runtime exception resolves its key against
        // the same bundles.
        return GEOMETRY_RBC;
    }
}
