package com.zalberio.midev.multithreaded;

/**
 * Interface generating query request.
 */
public interface IQueryProducer {

  /**
   * Is there any more query to run. 
   * 
   * @return  true if there is more query waiting
   * 
   */
  public boolean hasNext(); 


  /**
   * Next query request.
   * 
   * @return query
   */
  public IMultithreadedQuery next() throws MultithreadedTestException;

  /**
   * Closing any resources opened to generate queries.
   * 
   */
  public void close() throws MultithreadedTestException;

}
