package com.zalberio.midev.style;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * StyleRuntimeException is the base class for all unchecked exceptions thrown by the Style category. The exception details are given by the
 * exception class' constructor messageKey and optional list of message arguments which are passed of a MessageFormat.format.
 * 
 */
public class StyleRuntimeException extends AbstractMapInfoRuntimeException
{
    /**
     * Built once when the class loads and shared by all instances. The chain names the Style
     * bundle first and the Common bundle second.
     */
    static final ResourceBundleChain STYLE_RBC =
        ResourceBundleChainFactory.getResourceBundleChain ("com.zalberio.midev.style.Style", "com.zalberio.midev.util.Common");

    /**
     * See {@link AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String)}.
     * 
     * @param messageKey the name of the key of the message template resource.
     */
    public StyleRuntimeException (String messageKey)
    {
        super (messageKey);
    }

    /**
     * See {@link AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String, Throwable)}.
     * 
     * @param messageKey the name of the key of the message template resource.
     * @param cause the causing throwable.
     */
    public StyleRuntimeException (String messageKey, Throwable cause)
    {
        super (messageKey, cause);
    }

    /**
     * See {@link AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String, Object[])}.
     * 
     * @param messageKey the name of the key of the message template resource.
     * @param msgArgs a list of message arguments which are passed of a MessageFormat.format.
     */
    public StyleRuntimeException (String messageKey, Object... msgArgs)
    {
        // Passing a single Throwable after the key selects the (String, Throwable) constructor,
        // not this one, because Java prefers the non-varargs overload. Wrap the Throwable in an
        // Object[] to use it as a message argument.
        super (messageKey, msgArgs);
    }

    /**
     * See {@link AbstractMapInfoRuntimeException#AbstractMapInfoRuntimeException(String, Throwable, Object[])}.
     * 
     * @param messageKey the name of the key of the message template resource.
     * @param cause the causing throwable.
     * @param msgArgs a list of message arguments which are passed of a MessageFormat.format.
     */
    public StyleRuntimeException (String messageKey, Throwable cause, Object... msgArgs)
    {
        super (messageKey, cause, msgArgs);
    }

    /**
     * See {@link AbstractMapInfoRuntimeException#getResourceBundleChain()}.
     * 
     * @return the resource bundle chain for the Style.
     */
    @Override
    protected ResourceBundleChain getResourceBundleChain ()
    {
        // All constructors pass only the key and arguments, so the messages of this exception are
        // resolved against STYLE_RBC.
        return STYLE_RBC;
    }
}
