package com.zalberio.mapmarker.autosuggest.exception;

/**
 * Thrown when a suggestion or nearest-point search cannot be run.
 */
public class SuggestFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public SuggestFailureException(String message) {
        super(message);
    }

    public SuggestFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
