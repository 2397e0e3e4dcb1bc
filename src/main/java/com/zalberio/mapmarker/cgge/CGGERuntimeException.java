/*
 * Unchecked counterpart of CGGEInternalException, with the same three constructors passing a
 * message and cause to RuntimeException, so methods that throw it need not declare it.
 */
package com.zalberio.mapmarker.cgge;

/**
 * Thrown by the configuration-driven geocoding engine.
 */
public class CGGERuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CGGERuntimeException(String message) {
		super(message);
	}

	public CGGERuntimeException(Throwable cause) {
		super(cause);
	}

	public CGGERuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
