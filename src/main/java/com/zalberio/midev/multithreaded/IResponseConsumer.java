package com.zalberio.midev.multithreaded;

/**
 * Interface to be implemented by any class wishing to process
 * responses from query tests.
 */
public interface IResponseConsumer {

  /**
   * Process the output from a particular query.
   * 
   * @param query the query that was passed in to IQueryExecutor
   * @param response the response that was returned from a call to IQueryExecutor
   * 
   * @throws MultithreadedTestException to signify that an error occured
   */
  public void processOutput(IMultithreadedQuery query, IMultithreadedResponse response) throws MultithreadedTestException;

  
  /**
   * This method is called when all query request/response have been processed.
   * 
   */
  public void processSummary() throws MultithreadedTestException;
  
  
  /**
   * Close this test processor.  This is called during cleanup.  All resources
   * opened by this should be closed (stream for example).
   */
  public void close() throws MultithreadedTestException;
}
