package com.zalberio.midev.cache;

/**
 * Marks an object that may be kept in a cache and handed out again.
 */
public interface ICacheable {
}
