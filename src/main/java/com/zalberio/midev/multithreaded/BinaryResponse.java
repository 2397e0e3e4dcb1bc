/*
 * Pairs a byte array result with a millisecond figure supplied by the caller; both are fixed at
 * construction and the array is returned as passed in.
 */
package com.zalberio.midev.multithreaded;

public class BinaryResponse implements IMultithreadedResponse {

  private final byte[] m_result;
  private final long m_processTimeInMilliseconds;

  public BinaryResponse(byte[] result, long processTimeInMilliseconds) {
    m_result = result;
    m_processTimeInMilliseconds = processTimeInMilliseconds;
  }


  public byte[] getResult() {
    return m_result;
  }

  public long getProcessTimeInMilliseconds() {
    return m_processTimeInMilliseconds;
  }

}
