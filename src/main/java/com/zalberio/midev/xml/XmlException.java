/*
 * Unchecked exception for XML handling whose constructors pass a message key, plus an optional
 * cause and message arguments, directly to MapInfoRuntimeException.
 */
package com.zalberio.midev.xml;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;

public class XmlException extends MapInfoRuntimeException
{
    /**
     * Returns the parent's chain unchanged, so message keys resolve exactly as in the superclass.
     */
    @Override
    protected ResourceBundleChain getResourceBundleChain()
    {
        return super.getResourceBundleChain();
    }

    public XmlException(String messageKey)
    {
        super(messageKey);
    }

    public XmlException(String messageKey, Throwable cause)
    {
        super(messageKey, cause);
    }

    public XmlException(String messageKey, Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }

    public XmlException(String messageKey, Throwable cause, Object... msgArgs)
    {
        super(messageKey, cause, msgArgs);
    }
}
