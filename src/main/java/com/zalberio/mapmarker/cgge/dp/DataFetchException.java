package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

/**
 * Thrown when a record or a value cannot be read from the dictionaries.
 */
public class DataFetchException extends CGGEInternalException {

	private static final long serialVersionUID = 1L;

	public DataFetchException(String message) {
		super(message);
	}
}
