package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGERuntimeException;

/**
 * Thrown when a raw data reader fails to read a value or a row.
 */
public class DataReadException extends CGGERuntimeException {

	private static final long serialVersionUID = 1L;

	public DataReadException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataReadException(Throwable cause) {
		super(cause);
	}
}
