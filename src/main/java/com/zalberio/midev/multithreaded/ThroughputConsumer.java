/*
 * Counts responses and reports the rate at which they were handed on. The start time is taken when
 * the consumer is built, and each processOutput call adds one to the count under the object's
 * lock, so several threads may call it. processSummary divides the count by the seconds since
 * construction and writes the figures to both the stream and the log. close then flushes the
 * stream and closes it unless it is System.out.
 */
package com.zalberio.midev.multithreaded;

import com.zalberio.midev.util.Log;

import java.io.PrintStream;

public class ThroughputConsumer implements IResponseConsumer {

  private Log LOG = Log.getInstance(ThroughputConsumer.class);

  private long m_initTime;
  private int m_count;
  private PrintStream m_printStream;

  /**
   * Constructor
   */
  public ThroughputConsumer() {
    this(System.out);
  }

  /**
   * Constructor
   */
  public ThroughputConsumer(PrintStream printStream) {
    m_initTime = System.currentTimeMillis();
    m_printStream = printStream;
  }

  /* (non-Javadoc)
   * @see com.zalberio.midev.multithreaded.IResponseConsumer#processOutput(com.zalberio.midev.multithreaded.IMultithreadedQuery, com.zalberio.midev.multithreaded.IMultithreadedResponse)
   */
  public synchronized void processOutput(IMultithreadedQuery query, IMultithreadedResponse response) {
    m_count++;
  }

  /* (non-Javadoc)
   * @see com.zalberio.midev.multithreaded.IResponseConsumer#processSummary()
   */
  public void processSummary() throws MultithreadedTestException {
    // Elapsed time runs from construction, not from the first query; for example, 250 responses
    // over 5000 ms gives 5.0 seconds and 50.0 requests per second, and with no responses the
    // per-request figure prints as Infinity.
    double totalTime = ( (double) (System.currentTimeMillis() - m_initTime)) / 1000;
    double throughput = (double) m_count / totalTime;
    m_printStream.println("Throughput will contain some overhead.");
    m_printStream.println("Throughput was " + (1/throughput) + " seconds per request.");
    // Cuts the rate down to two decimals without rounding, so 12.3456 becomes 12.34.
    throughput = ((int)(throughput * 100)) / 100.0;
    m_printStream.println("Throughput was " + throughput + " requests per second.");
    m_printStream.println("Total requests: " + m_count);
    m_printStream.println("Total time: " + totalTime + " seconds");

    LOG.info("Throughput will contain some overhead.");
    LOG.info("Throughput was " + (1/throughput) + " seconds per request.");
    throughput = ((int)(throughput * 100)) / 100.0;
    LOG.info("Throughput was " + throughput + " requests per second.");
    LOG.info("Total requests: " + m_count);
    LOG.info("Total time: " + totalTime + " seconds");



}

  /* (non-Javadoc)
   * @see com.zalberio.midev.multithreaded.IResponseConsumer#close()
   */
  public void close() {
    if (m_printStream != null) {
      m_printStream.flush();
      // System.out is only flushed, leaving standard output open after the default constructor is
      // used.
      if (m_printStream != System.out) {
        m_printStream.close();
      }
    }
  }

}
