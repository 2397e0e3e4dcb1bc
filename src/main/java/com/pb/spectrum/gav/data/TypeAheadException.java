/*
 * Signals a failure of the type-ahead module and can carry a string fault code, which getFaultInfo
 * returns or null when none was given.
 */
package com.pb.spectrum.gav.data;

/**
 * Checked exception of the type-ahead (GTA) module, with an optional fault code.
 */
public class TypeAheadException extends Exception {

	private static final long serialVersionUID = 1L;
	String exceptionCode;

	public TypeAheadException(String message) {
		super(message);
	}

	public TypeAheadException(Throwable cause) {
		super(cause);
	}

	/**
	 * The fault code comes before the message here, the reverse of ValidationException's
	 * constructor order. Two plain strings can therefore be swapped without a compile error.
	 */
	public TypeAheadException(String exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public TypeAheadException(String exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public String getFaultInfo() {
		return exceptionCode;
	}
}
