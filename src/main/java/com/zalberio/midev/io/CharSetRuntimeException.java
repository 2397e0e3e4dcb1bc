package com.zalberio.midev.io;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * <code>CharSetRuntimeException</code>s signal a character set error.
 */
@PublicAPI
public class CharSetRuntimeException extends AbstractMapInfoRuntimeException
{
	/**
	 * Package-private. Keys resolve in the CharSet bundle first, then in Common.
	 */
	static final ResourceBundleChain CSR_RBC = ResourceBundleChainFactory.getResourceBundleChain(
			"com.zalberio.midev.io.CharSet", "com.zalberio.midev.util.Common");
	
	/**
	 * Constructs a new <code>CharSetRuntimeException</code> with no detail message
	 * or original cause
	 * 
	 * @param messageKey The key into the ResourceBundle for the exception message
	 */
	public CharSetRuntimeException(String messageKey)
	{
		super(messageKey);
	}
	
	/**
	 * Constructs a new <code>CharSetRuntimeException</code> with a detail message
	 * and an original cause
	 * 
	 * @param messageKey The key into the ResourceBundle for the exception message
	 * @param cause The original cause of this exception
	 */
	public CharSetRuntimeException(String messageKey, Throwable cause)
	{
		// A Throwable second argument picks this constructor over the varargs one, so it becomes
		// the cause.
		super(messageKey, cause);
	}

	/**
	 * Constructs a new <code>CharSetRuntimeException</code> with a detail message
	 * and no original cause
	 * 
	 * @param messageKey The key into the ResourceBundle for the exception message
	 * @param msgArgs The arguments to place into the message
	 */
	public CharSetRuntimeException(String messageKey, Object... msgArgs)
	{
		// A String second argument, such as the id text from getCharSet(int), becomes a message
		// argument.
		super(messageKey, msgArgs);
	}
	
	/**
	 * Constructs a new <code>CharSetRuntimeException</code> with a detail message
	 * and an original cause
	 * 
	 * @param messageKey The key into the ResourceBundle for the exception message
	 * @param cause The original cause of this exception
	 * @param msgArgs The arguments to place into the message
	 */
	public CharSetRuntimeException(String messageKey, Throwable cause, Object... msgArgs)
	{
		super(messageKey, cause, msgArgs);
	}
	
	/**
	 * Every message key used with this exception must exist in one of the two bundles.
	 */
	@Override
	protected ResourceBundleChain getResourceBundleChain()
	{
		return CSR_RBC;
	}
}
