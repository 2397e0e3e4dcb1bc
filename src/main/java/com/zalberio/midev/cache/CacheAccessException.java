package com.zalberio.midev.cache;

/**
 * Thrown when a cache cannot read or write its storage.
 */
public class CacheAccessException extends RuntimeException {

    public CacheAccessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
