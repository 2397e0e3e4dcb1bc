/*
 * Holds one ZIP+4 range record: a low and a high ZIP+4 bound, census info, a precision code, and
 * latitude and longitude offsets. Each field has a plain getter and setter, and nothing checks one
 * field against another.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.CensusInfo;

public class USA_Zip4DataRecord {

  private short      m_lowZip4;
  private short      m_highZip4;
  private CensusInfo m_censusInfo;
  private byte       m_precision;
  /**
   * The latitude and longitude offsets are kept as raw longs, and this class does no conversion on
   * them.
   */
  private long       m_latitudeOffset;
  private long       m_longitudeOffset;

  public void setLowZip4(short lowZ4) {
    m_lowZip4 = lowZ4;
  }

  public short getLowZip4() {
    return m_lowZip4;
  }

  public void setHighZip4(short highZ4) {
    m_highZip4 = highZ4;
  }

  public short getHighZip4() {
    return m_highZip4;
  }

  public void setCensusInfo(CensusInfo ci) {
    m_censusInfo = ci;
  }

  public CensusInfo getCensusInfo() {
    return m_censusInfo;
  }

  /**
   * Returns the census info's toString text, or null when no census info has been set.
   */
  public String getCensusBlock() {

    if (m_censusInfo != null) {
      return m_censusInfo.toString();
    }

    return null;
  }


  public void setPrecision(byte precision) {
    m_precision = precision;
  }

  public byte getPrecision() {
    return m_precision;
  }

  public void setLatitudeOffset(long latOffset) {
    m_latitudeOffset = latOffset;
  }

  public long getLatitudeOffset() {
    return m_latitudeOffset;
  }

  public void setLongitudeOffset(long longOffset) {
    m_longitudeOffset = longOffset;
  }

  public long getLongitudeOffset() {
    return m_longitudeOffset;
  }

}
