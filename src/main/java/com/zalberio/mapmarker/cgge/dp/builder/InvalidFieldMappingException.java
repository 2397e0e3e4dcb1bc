package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

/**
 * Thrown when a column mapping names a field that the reader does not know.
 */
public class InvalidFieldMappingException extends CGGEInternalException {

	private static final long serialVersionUID = 1L;

	public InvalidFieldMappingException(String message) {
		super(message);
	}
}
