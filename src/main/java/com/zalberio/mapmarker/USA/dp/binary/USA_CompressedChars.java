package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Pairs a compressed byte value with the number of characters it stands for.
 */
class USA_CompressedChars {
  private short m_unsignedByteValue;
  private int m_numChars;

  /*package*/ USA_CompressedChars(short val, int count) {
    m_unsignedByteValue = val;
    m_numChars = count;
  }

  //value of the compressed chars represented as an unsigned byte
  /*package*/ short getUnsignedByteValue() {
    return m_unsignedByteValue;
  }

  /*package*/ int getNumChars() {
    return m_numChars;
  }

}
