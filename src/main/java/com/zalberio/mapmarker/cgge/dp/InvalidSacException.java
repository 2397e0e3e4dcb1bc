package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

/**
 * Thrown when the SAC mapping of a data build is missing or invalid.
 */
public class InvalidSacException extends CGGEInternalException {

	private static final long serialVersionUID = 1L;

	public InvalidSacException(String message) {
		super(message);
	}
}
