/*
 * Holds one query as a numeric id plus a byte array request, both set at construction; the array
 * is stored and returned as passed in.
 */
package com.zalberio.midev.multithreaded;

public class BinaryQuery implements IMultithreadedQuery {

  private final long m_uid;
  private final byte[] m_binaryRequest;

  public BinaryQuery(long uid, byte[] binaryRequest) {
    m_uid = uid;
    m_binaryRequest = binaryRequest;
  }

  public long getUid() {
    return m_uid;
  }

  public byte[] getBinaryRequest() {
    return m_binaryRequest;
  }


}
