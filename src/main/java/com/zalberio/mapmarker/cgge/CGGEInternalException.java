/*
 * Checked exception of the geocoding engine, with three constructors that pass a message, a cause
 * or both to Exception; DatasetInfoComponent catches it from its configuration lookup and returns
 * null instead.
 */
package com.zalberio.mapmarker.cgge;

/**
 * Thrown by the configuration-driven geocoding engine.
 */
public class CGGEInternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public CGGEInternalException(String message) {
		super(message);
	}

	public CGGEInternalException(Throwable cause) {
		super(cause);
	}

	public CGGEInternalException(String message, Throwable cause) {
		super(message, cause);
	}
}
