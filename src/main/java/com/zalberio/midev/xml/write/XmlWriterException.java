package com.zalberio.midev.xml.write;

import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.xml.XmlException;

/**
 * {@link Exception} type for all errors that occur when using the implementations of {@link IXmlWriter}.
 */
public class XmlWriterException extends XmlException
{

	public XmlWriterException(String messageKey)
	{
		super(messageKey);
	}

	public XmlWriterException(String messageKey, Throwable cause)
	{
		super(messageKey, cause);
	}

	/**
	 * A call with a single Throwable after the key binds to the (String, Throwable) overload, so
	 * that value becomes the cause, not a message argument.
	 */
	public XmlWriterException(String messageKey, Object ... msgArgs)
	{
		super(messageKey, msgArgs);
	}

	public XmlWriterException(String messageKey, Throwable cause, Object ...msgArgs)
	{
		super(messageKey, cause, msgArgs);
	}

	@Override
	protected ResourceBundleChain getResourceBundleChain()
	{
		// Uses the inherited chain for resolving message keys.
		return super.getResourceBundleChain();
	}
}
