package com.zalberio.midev.raster.core;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

public class RasterRuntimeException extends AbstractMapInfoRuntimeException
{

    static final ResourceBundleChain RASTER_RBC = ResourceBundleChainFactory.getResourceBundleChain("com.zalberio.midev.raster.Raster",
            "com.zalberio.midev.util.Common");

    /**
     * See {@link com.zalberio.midev.util.AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String)}.
     *
     * @param messageKey the key of the message to supply to the user.
     */
    public RasterRuntimeException(String messageKey)
    {
        super(messageKey);
    }

    /**
     * See {@link com.zalberio.midev.util.AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String, Throwable)}.
     *
     * @param messageKey the key of the message to supply to the user.
     * @param cause      the cause of the exception.
     */
    public RasterRuntimeException(String messageKey, Throwable cause)
    {
        super(messageKey, cause);
    }

    /**
     * See {@link com.zalberio.midev.util.AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String, Object[])}.
     *
     * @param messageKey the key of the message to supply to the user.
     * @param msgArgs    the arguments to put into the message, should any have
     *                   been defined inside the message.
     */
    public RasterRuntimeException(String messageKey, Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }

    /**
     * See {@link com.zalberio.midev.util.AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String, Throwable,
     * Object[])}.
     *
     * @param messageKey the key of the message to supply to the user.
     * @param cause      the cause of the exception.
     * @param msgArgs    the arguments to put into the message, should any have
     *                   been defined inside the message.
     */
    public RasterRuntimeException(String messageKey, Throwable cause, Object... msgArgs)
    {
        super(messageKey, cause, msgArgs);
    }

    protected ResourceBundleChain getResourceBundleChain()
    {
        return RASTER_RBC;
    }

}
