package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * This is a class for CSW configuration runtime exception.
 * 
 */
public class CSWConfigurationRuntimeException extends MapInfoRuntimeException {

	/**
	 * Message keys such as E041001 are resolved through a chain of the CSW configuration bundle
	 * and the common bundle.
	 */
	private static final ResourceBundleChain MIDEV_COM_RBC = ResourceBundleChainFactory
			.getResourceBundleChain(
					"com.zalberio.midev.csw.config.resource.CSWConfig",
					"com.zalberio.midev.service.common.Common");

	/**
	 * Creates a CSW Configuration exception with an error code associated with it.
	 * @param messageKey the error code.
	 */
	public CSWConfigurationRuntimeException(String messageKey) {
		super(messageKey);
	}

	/**
	 * Creates a CSW Configuration exception with an error code associated with it.
	 * @param messageKey the error code.
	 * @param cause the Throwable cause of the exception.
	 */
	public CSWConfigurationRuntimeException(String messageKey, Throwable cause) {
		// A lone Throwable binds to this constructor rather than the varargs one, because
		// fixed-arity overloads are chosen first.
		super(messageKey, cause);
	}

	/**
	 * Creates a CSW Configuration exception with an error code associated with it.
	 * @param messageKey the error code.
	 * @param msgArgs arguments in the error code.
	 */
	public CSWConfigurationRuntimeException(String messageKey, Object... msgArgs) {
		super(messageKey, msgArgs);
	}
	
	/**
	 * Creates a CSW Configuration exception with an error code associated with it.
	 * @param messageKey the error code.
	 * @param cause the Throwable cause of the exception.
	 * @param msgArgs arguments in the error code.
	 */
	public CSWConfigurationRuntimeException(String messageKey, Throwable cause, Object... msgArgs) {
		super(messageKey, cause, msgArgs);
	}
	
	/**
	 * Supplies the bundle chain the superclass uses to resolve message keys.
	 */
	@Override
	protected ResourceBundleChain getResourceBundleChain() {
		return MIDEV_COM_RBC;
	}

}
