package com.zalberio.midev.image;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Image write exceptions are modeled as runtime exceptions to reduce the excessive cluttering
 * of throws that IOExceptions and other Checked exceptions require.
 *
 */
public class ImageWriterRuntimeException extends MapInfoRuntimeException {
	
	/**
	 * Message keys are looked up in the ImageWriter bundle first, then in the shared Common
	 * bundle.
	 */
	private static final ResourceBundleChain IMAGE_WRITER_RESOURCE_BUNDLE_CHAIN = ResourceBundleChainFactory.getResourceBundleChain(
			"com.zalberio.midev.image.ImageWriter", "com.zalberio.midev.util.Common");

	/**
	 * Constructs a new <code>ImageWriterRuntimeException</code> with the
	 * supplied throwable as its cause
	 *
	 * @param cause The cause of the exception
	 */
	public ImageWriterRuntimeException(Throwable cause) {
		// Any cause is wrapped under the generic "ImgEx" key. Use a two-argument constructor when
		// a more specific message key applies.
		this("ImgEx", cause);
	}

	/**
	 * Constructs a new <code>ImageWriterRuntimeException</code> with no detail message
	 * or original cause
	 *
	 * @param messageKey The key into the ResourceBundle for the exception message
	 */
	public ImageWriterRuntimeException(String messageKey) {
		super(messageKey);
	}

	/**
	 * Constructs a new <code>ImageWriterRuntimeException</code> with a detail message
	 * and an original cause
	 *
	 * @param messageKey The key into the ResourceBundle for the exception message
	 * @param cause The original cause of this exception
	 */
	public ImageWriterRuntimeException(String messageKey, Throwable cause) {
		// A Throwable second argument selects this constructor over the varargs one, so it becomes
		// the cause rather than a message argument.
		super(messageKey, cause);
	}

	/**
	 * Constructs a new <code>ImageWriterRuntimeException</code> with a detail message
	 * and no original cause
	 *
	 * @param messageKey The key into the ResourceBundle for the exception message
	 * @param msgArgs The arguments to place into the message
	 */
	public ImageWriterRuntimeException(String messageKey, Object... msgArgs) {
		// Any non-Throwable second argument, such as a MIME type string, lands here as a message
		// argument.
		super(messageKey, msgArgs);
	}

	/**
	 * Constructs a new <code>ImageWriterRuntimeException</code> with a detail message
	 * and an original cause
	 *
	 * @param messageKey The key into the ResourceBundle for the exception message
	 * @param cause The original cause of this exception
	 * @param msgArgs The arguments to place into the message
	 */
	public ImageWriterRuntimeException(String messageKey, Throwable cause, Object... msgArgs) {
		super(messageKey, cause, msgArgs);
	}

	/**
	 * Shared by every instance, so every key thrown with this class must exist in one of the two
	 * bundles.
	 */
	@Override
	protected ResourceBundleChain getResourceBundleChain()
	{
		return IMAGE_WRITER_RESOURCE_BUNDLE_CHAIN;
	}

}
