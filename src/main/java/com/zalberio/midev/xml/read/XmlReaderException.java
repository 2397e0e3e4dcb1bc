/*
 * Signals read failures from the XML readers, such as parse errors, a cursor not on the expected
 * start or end tag, or a name mismatch. Each constructor passes a message key, an optional cause
 * and format arguments on to XmlException, and getResourceBundleChain only delegates to it.
 */
package com.zalberio.midev.xml.read;

import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.xml.XmlException;

/**
 * Exception used by XML readers.
 * 
 */
public class XmlReaderException extends XmlException
{

    public XmlReaderException(final String messageKey)
    {
        super(messageKey);
    }

    public XmlReaderException(final String messageKey, final Throwable cause)
    {
        super(messageKey, cause);
    }

    public XmlReaderException(final String messageKey, final Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }

    public XmlReaderException(final String messageKey, final Throwable cause, final Object... msgArgs)
    {
        super(messageKey, cause, msgArgs);
    }

    @Override
    protected ResourceBundleChain getResourceBundleChain()
    {
        return super.getResourceBundleChain();
    }
}
