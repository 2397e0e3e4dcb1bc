/*
 * Carries a message key, an optional cause and optional message arguments, and passes each of them
 * straight to the base class. The only behaviour it adds is getResourceBundleChain, which returns
 * one static chain.
 */
package com.zalberio.midev.language;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Runtime exception for the Language library.
 */
public class LanguageRuntimeException extends AbstractMapInfoRuntimeException {
	
	/**
	 * Built once for the class, naming the Language bundle first and then the Common bundle.
	 */
	static final ResourceBundleChain RBC = ResourceBundleChainFactory.getResourceBundleChain("com.zalberio.midev.language.Language",
			"com.zalberio.midev.util.Common");

	public LanguageRuntimeException(final String messageKey) {
		super(messageKey);
	}

	public LanguageRuntimeException(final String messageKey, final Throwable cause) {
		super(messageKey, cause);
	}

	/**
	 * A call with a key and one Throwable binds to the non-varargs (String, Throwable) overload,
	 * so it sets the cause.
	 */
	public LanguageRuntimeException(final String messageKey, final Object... msgArgs) {
		super(messageKey, msgArgs);
	}
	
	public LanguageRuntimeException(final String messageKey, final Throwable cause, final Object... msgArgs) {
		super(messageKey, cause, msgArgs);
	}

	@Override
	protected ResourceBundleChain getResourceBundleChain() {
		return RBC;
	}

}
