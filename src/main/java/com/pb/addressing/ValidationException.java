package com.pb.addressing;

/**
 * Checked exception of the validation API. It may carry an ExceptionCode; the code is null when the
 * constructor without one is used.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;
	private ExceptionCode exceptionCode;

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, ExceptionCode exceptionCode) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public ValidationException(String message, ExceptionCode exceptionCode, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public ExceptionCode getFaultInfo() {
		return exceptionCode;
	}
}
