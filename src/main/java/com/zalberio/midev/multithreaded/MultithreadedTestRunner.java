package com.zalberio.midev.multithreaded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages the threads required for MultithreadedTests.  The responsibilities
 * of this class are to handle the multiple generating IQueryProducer and request
 * to the IQueryExecutor whilst directing bother input and output to the correct location. 
 * 
 * This class takes queries from an IQueryProducer interface passing them to IQueryExecutors
 * and finally sending responses to IResponseConsumers.
 */
public class MultithreadedTestRunner {

  private final IQueryProducer m_producer;
  private final IQueryExecutor m_executor;
  private final IResponseConsumer[] m_consumers;
  private final int m_numRequestThreads;


  /**
   * When true, responses are queued and handed to consumers in the order the producer issued the
   * queries.
   */
  private boolean m_reorderResults;
  
  /**
   * Guards m_queuedAnswers and m_queuedQueries. The response thread also waits on it.
   */
  private Object m_queueLock = new Object();
  /**
   * Responses are keyed by their query object, so lookup depends on the query's equals and
   * hashCode.
   */
  private Map m_queuedAnswers = new HashMap();
  /**
   * Queries are held in producer order, and the head is the next one to deliver.
   */
  private List m_queuedQueries = new ArrayList();

  private List m_requestThreadsList = new ArrayList();

  private MultithreadedTestException m_threadException;

  private boolean m_executionComplete = false;


  /**
   * Setup the required configuration and run the test.
   * 
   * @param oProducer source of the queries to run
   * @param oExecutor executes each query
   * @param oConsumers receive every query together with its response
   * @param requestThreads number of threads sending requests
   * @param reorderResults whether responses are handed to the consumers in query order
   * 
   * @throws MultithreadedTestException thrown to indicate test failure.
   */
  public static void runTest(final IQueryProducer oProducer,
                             final IQueryExecutor oExecutor,
                             final IResponseConsumer[] oConsumers,
                             final int requestThreads, boolean reorderResults) throws MultithreadedTestException {

    MultithreadedTestRunner tester =
      new MultithreadedTestRunner(oProducer, oExecutor, oConsumers,
                                  requestThreads, reorderResults);
    tester.runTest();
  }

  /**
   * Constructor for this object.
   */
  private MultithreadedTestRunner(final IQueryProducer oProducer,
                                  final IQueryExecutor oExecutor,
                                  IResponseConsumer[] oConsumers,
                                  final int requestThreads, boolean reorderResults) {
    m_producer = oProducer;
    m_executor = oExecutor;
    m_consumers = oConsumers;
    m_numRequestThreads = requestThreads;
    m_reorderResults = reorderResults;

  }

  /**
   * This method is where the test is run.
   *
   * @throws MultithreadedTestException
   */
  private void runTest() throws MultithreadedTestException {
    // Consumers are closed even if setup, the run or a summary throws.
    try {
      setupRequestThreads(m_numRequestThreads);
      runThreads();
      processSummaries();
    }
    finally {
      cleanupProcessors();
    }
  }

  private void processSummaries() throws MultithreadedTestException {
    for (int i = 0; i < m_consumers.length; i++) {
      IResponseConsumer oProc = m_consumers[i];
      oProc.processSummary();
    }
  }

  private void cleanupProcessors() throws MultithreadedTestException {
    for (int i = 0; i < m_consumers.length; i++) {
      IResponseConsumer oProc = m_consumers[i];
      oProc.close();
    }

  }

  private IMultithreadedQuery next() throws MultithreadedTestException {
    IMultithreadedQuery result;
    if (m_reorderResults) {
      // hasNext and next run under one lock, so two threads cannot both claim the last query.
      // Recording the query in the same block keeps the queue in producer order.
      synchronized(m_queueLock) {
        if (m_producer.hasNext()) {
          result = m_producer.next();
          m_queuedQueries.add(result);
          
        }
        else {
          return null;
        }
      }
    }
    else {
      // This lock is the same monitor used by getThreadException and setThreadException.
      synchronized(this) {
        if (m_producer.hasNext()) {
          result = m_producer.next();
        }
        else {
          return null;
        }
      }
    }

    return result;
  }

  private void processResponse(IMultithreadedQuery query, IMultithreadedResponse response) throws MultithreadedTestException {

    if (m_reorderResults) {
      synchronized(m_queueLock) {
        m_queuedAnswers.put(query, response);
        m_queueLock.notifyAll();
      }
    }
    else {
      // Consumers are called from the worker thread here, so they may run concurrently and in any
      // order.
      processSpecificResponse(query, response);
    }

  }
  
  /**
   * The caller must hold m_queueLock. Delivery stops at the first unanswered query: with A, B, C
   * queued and only B and C answered, nothing goes out until A is answered, then all three go in
   * order.
   */
  private void processQueuedResponses() throws MultithreadedTestException {
    while(m_queuedQueries.size() > 0) {
      IMultithreadedQuery query = (IMultithreadedQuery)m_queuedQueries.get(0);
      if (!m_queuedAnswers.containsKey(query)) {
        break;
      }

      m_queuedQueries.remove(query);
      IMultithreadedResponse response = (IMultithreadedResponse)m_queuedAnswers.remove(query);
      processSpecificResponse(query, response);
      
    }
  }
  
  
  private void processSpecificResponse(IMultithreadedQuery query, IMultithreadedResponse response) throws MultithreadedTestException {
    for (int i = 0; i < m_consumers.length; i++) {
      IResponseConsumer responseConsumer = m_consumers[i];
      responseConsumer.processOutput(query, response);
    }
  }

  private IMultithreadedResponse processQuery(IMultithreadedQuery query) throws MultithreadedTestException {
    return m_executor.processQuery(query);
  }

  private void setupRequestThreads(int requestThreads) {
    for (int i = 0; i < requestThreads; i++) {
      m_requestThreadsList.add(new RequestThread());
    }
  }

  /**
   * Workers start before the response thread. Interrupts during join are ignored. Close failures
   * in the finally block are swallowed, so they cannot replace the test's own outcome.
   */
  private void runThreads() throws MultithreadedTestException {
    try {
      for (int i = 0; i < m_requestThreadsList.size(); i++) {
        ( (RequestThread)m_requestThreadsList.get(i)).start();
      }

      ProcessResponseThread responseThread = new ProcessResponseThread();
      responseThread.start();

      for (int i = 0; i < m_requestThreadsList.size(); i++) {
        RequestThread thread = (RequestThread) m_requestThreadsList.get(i);
        try {
          thread.join();
        }
        catch (InterruptedException ex) {
          ;
        }
      }
      
      // The flag is set before notify, so the woken response thread sees it when it re-checks its
      // exit condition.
      m_executionComplete = true;
      synchronized (m_queueLock) {
        m_queueLock.notify();
      }
      // the summaries follow only once every queued answer has been handed on
      try {
        responseThread.join();
      }
      catch (InterruptedException ex) {
        ;
      }

      if (getThreadException() != null) {
        throw getThreadException();
      }

    }
    finally {

      try {
        m_executor.close();
      }
      catch (Exception e) {
        ;
      }
      try {
        m_producer.close();
      }
      catch (MultithreadedTestException e) {
        ;
      }
    }
  }

  public synchronized MultithreadedTestException getThreadException() {
    return m_threadException;
  }

  public synchronized void setThreadException(MultithreadedTestException threadException) {
    m_threadException = threadException;
  }

  /**
   * Inner class to allow concurrent requests to be run
   * on a request IQueryProducer.
   *
   */
  class RequestThread extends Thread {
    /**
     * Main execution method.
     */
    public void run() {

      // The loop ends only through break: the producer is exhausted, or some thread has recorded
      // an error.
      Thread currThread = Thread.currentThread();
      // continue until the queries run out or an error is recorded
      while (this == currThread) {
        try {
          IMultithreadedQuery query = next();
          if (query != null) {
            IMultithreadedResponse response = processQuery(query);
            processResponse(query, response);
            Thread.yield();
            // Checked after every query, so one worker's error stops the others after their
            // current query.
            if (getThreadException() != null) {
              break;
            }
          }
          else {
          	break;
          }
        }
        catch (MultithreadedTestException e) {
          setThreadException(e);
          break;
        }
        catch (Exception e) {
          // Any other exception is recorded in wrapped form, so runThreads can rethrow it.
          setThreadException(new MultithreadedTestException(e.getMessage(), e));
          break;
        }
      }
    }
  }

  class ProcessResponseThread extends Thread {
    public void run() {

      Thread currThread = Thread.currentThread();
      // continue until execution is complete and all answers are handed on
      while (this == currThread) {
        // handle next response
        synchronized (m_queueLock) {
          try {
            processQueuedResponses();
          }
          catch (MultithreadedTestException e) {
            setThreadException(e);
          }
          catch (Throwable e) {
            setThreadException(new MultithreadedTestException(e.getMessage(), e));
          }

          // The thread exits only once the workers are done and no answers are still waiting, or
          // an error has been recorded.
          if (m_executionComplete && (m_queuedAnswers.isEmpty() || getThreadException() != null)) {
            break;
          }
          try {
            // wait releases m_queueLock so workers can add answers. Each processResponse and the
            // final notify wake it.
            m_queueLock.wait();
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }

    }
  }

}
