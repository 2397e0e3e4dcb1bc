package com.zalberio.midev.multithreaded;

/**
 * Interface to be implemented by any class wishing to run a multithreaded
 * test.  Method processQuery will be called many time from many threads.
 */
public interface IQueryExecutor {

  /**
   * Execute a given query.  This method must execute the query and return results.
   * 
   * @param query the query to execute.  This query will have previously been generated
   * from an IQueryProducer
   * 
   * @return the result of the query
   * 
   * @throws MultithreadedTestException to signify and error during test execution
   */
  public IMultithreadedResponse processQuery(IMultithreadedQuery query) throws MultithreadedTestException;


  /**
   * Close method called during cleanup after test is done.  All open streams/connections
   * should be closed.
   */
  public void close();

}
