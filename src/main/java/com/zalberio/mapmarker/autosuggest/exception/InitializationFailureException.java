package com.zalberio.mapmarker.autosuggest.exception;

/**
 * Thrown when dictionary settings or a dictionary file cannot be loaded.
 */
public class InitializationFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public InitializationFailureException(String message) {
        super(message);
    }

    public InitializationFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
