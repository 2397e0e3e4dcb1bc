package com.zalberio.mapmarker.cgge.dp;

/**
 * Thrown when a dictionary is searched before its data is loaded.
 */
public class DataNotInitialisedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataNotInitialisedException(String message) {
		super(message);
	}
}
