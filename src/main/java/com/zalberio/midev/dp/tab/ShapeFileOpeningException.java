package com.zalberio.midev.dp.tab;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;

/**
 * Thrown if a problem occurs opening a Shape file or any related file.
 *
 * SDK internal use only. Clients should use IDataSourceTable instead.
 *
 */
public class ShapeFileOpeningException extends MapInfoRuntimeException {

    /**
     * Create an instance of this OpeningException class with no arguments.
     *
     * @param resKey the resource key
     */
    public ShapeFileOpeningException(final String resKey) {
        // resKey names the message in the resource bundle chain.
        super(resKey);
    }

    /**
     * Create an instance of this Exception class with no arguments.
     *
     * @param resKey    the resource key
     * @param throwable the wrapped exception
     */
    public ShapeFileOpeningException(final String resKey, final Throwable throwable) {
        // A (String, Throwable) call resolves here, not to the varargs constructor, because Java
        // prefers non-varargs overloads.
        super(resKey, throwable);
    }

    /**
     * Create an instance of this OpeningException class with arguments.
     *
     * @param resKey  the resource key
     * @param msgArgs the arguments for message formatting
     */
    public ShapeFileOpeningException(final String resKey, final Object... msgArgs) {
        // msgArgs fill the placeholders of the message looked up by resKey.
        super(resKey, msgArgs);
    }

    /**
     * Create an instance of this OpeningException class with arguments.
     *
     * @param resKey    the resource key
     * @param throwable the wrapped throwable
     * @param msgArgs   the arguments for message formatting
     */
    public ShapeFileOpeningException(final String resKey, final Throwable throwable, final Object... msgArgs) {
        super(resKey, throwable, msgArgs);
    }

    /**
     * Only delegates, so messages come from the same bundle chain as MapInfoRuntimeException.
     */
    @Override
    protected ResourceBundleChain getResourceBundleChain() {
        return super.getResourceBundleChain();
    }
}
