/*
 * Raised when a country's geocoding setup cannot be built, as when CGGEHandler.create cannot
 * instantiate a configured class; each constructor passes its arguments to CGGEInternalException.
 */
package com.zalberio.mapmarker.cgge;

/**
 * Thrown by the configuration-driven geocoding engine.
 */
public class CGGEDataIntializationException extends CGGEInternalException {

	private static final long serialVersionUID = 1L;

	public CGGEDataIntializationException(String message) {
		super(message);
	}

	public CGGEDataIntializationException(Throwable cause) {
		super(cause);
	}

	public CGGEDataIntializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
