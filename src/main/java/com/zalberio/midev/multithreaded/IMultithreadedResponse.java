package com.zalberio.midev.multithreaded;

/**
 * Marker interface to be implemented by all responses returned from the processQuery
 * method of IQueryExecutors.  This response will be fed into implementations of 
 * IResponseConsumer. 
 */
public interface IMultithreadedResponse {

}
