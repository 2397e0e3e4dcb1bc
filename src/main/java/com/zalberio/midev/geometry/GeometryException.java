package com.zalberio.midev.geometry;

import com.zalberio.midev.util.AbstractMapInfoException;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Thrown if a geometry exception occurs.
 */
@PublicAPI
public class GeometryException extends AbstractMapInfoException
{
    /**
     * Built once when the class loads and shared by every instance. Keys are looked up through the
     * geometry bundle and the common utility bundle.
     */
    static final ResourceBundleChain GEOMETRY_RBC =
            ResourceBundleChainFactory.getResourceBundleChain(
                    "com.zalberio.midev.geometry.Geometry",
                    "com.zalberio.midev.util.Common");

    /**
     * Constructs a GeometryException with a messageKey.
     *
     * @param messageKey the key for the exception message.
     */
    public GeometryException(final String messageKey)
    {
        super(messageKey);
    }

    /**
     * Constructs a GeometryException with a messageKey and a cause.
     * @param messageKey the message Key used to obtain the message
     * @param cause      the Throwable that caused this one to be thrown.
     */
    public GeometryException(String messageKey, final Throwable cause)
    {
        // A Throwable second argument selects this overload over the varargs one, so it is treated
        // as the cause rather than formatted into the message.
        super(messageKey, cause);
    }

    /**
     * Constructs a GeometryException with a messageKey, a cause and message args.
     * @param messageKey    the message Key used to obtain the message
     * @param cause         the Throwable that caused this one to be thrown.
     * @param messageArgs formatting arguments for the message
     */
    public GeometryException(String messageKey, Throwable cause,
                             Object... messageArgs)
    {
        super(messageKey, cause, messageArgs);
    }

    /**
     * Constructs a GeometryException with a messageKey and message args.
     *
     * @param messageKey the key for the exception message.
     * @param msgArgs message arguments.
     */
    public GeometryException(String messageKey, Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }

    /**
     * Returns the <code>ResourceBundleChain</code> for the messages.
     * @return the <code>ResourceBundleChain</code> for the messages.
     */
    @Override
    protected ResourceBundleChain getResourceBundleChain()
    {
        // The base class resolves message keys through whatever this returns, so all geometry
        // exceptions use the same bundles.
        return GEOMETRY_RBC;
    }
}
