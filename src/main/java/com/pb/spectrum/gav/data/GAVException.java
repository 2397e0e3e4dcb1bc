package com.pb.spectrum.gav.data;

/**
 * Checked exception of the address validation (GAV) module.
 */
public class GAVException extends Exception {

	private static final long serialVersionUID = 1L;

	public GAVException(String message) {
		super(message);
	}

	public GAVException(String message, Throwable cause) {
		super(message, cause);
	}
}
