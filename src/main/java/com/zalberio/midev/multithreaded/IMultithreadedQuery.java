package com.zalberio.midev.multithreaded;

/**
 * Marker interface to be implemented by all queries sent in to the multithreaded
 * test framework.
 */
public interface IMultithreadedQuery {

}
