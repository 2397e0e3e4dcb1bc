package com.zalberio.midev.raster.dted;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A DTED cell file: the UHL (80 bytes), DSI (648) and ACC (2700) records, then one data record
 * for each longitude line: sentinel 0xAA, block count (3), longitude and latitude counts (2 + 2),
 * an elevation of 2 bytes (signed magnitude) for each latitude point, and a checksum (4).
 */
public class DtedFrame {

  private static final int ACC_LENGTH = 2700;
  private static final int DATA_RECORD_HEADER = 8;
  private static final int DATA_RECORD_TRAILER = 4;

  private final ImageInputStream m_iis;
  private final DtedUHLRecord m_uhl;
  private final DtedDSIRecord m_dsi;
  private final long m_dataOffset;

  public DtedFrame(ImageInputStream iis) throws IOException {
    m_iis = iis;
    iis.seek(0);
    m_uhl = new DtedUHLRecord(iis);
    m_dsi = new DtedDSIRecord(iis);
    m_dataOffset = m_uhl.length() + m_dsi.length() + ACC_LENGTH;
  }

  public DtedUHLRecord getUHL() {
    return m_uhl;
  }

  public DtedDSIRecord getDSI() {
    return m_dsi;
  }

  /**
   * @param latPoint the point on the line, 0 the southernmost
   * @param lonLine the longitude line, 0 the westernmost
   * @return the elevation in metres, -32767 where there is no value
   */
  public int elevationAt(int latPoint, int lonLine) throws IOException {
    long recordLength = DATA_RECORD_HEADER + 2L * m_uhl.num_lat_points + DATA_RECORD_TRAILER;
    m_iis.seek(m_dataOffset + lonLine * recordLength + DATA_RECORD_HEADER + 2L * latPoint);
    int value = m_iis.readUnsignedShort();
    return (value & 0x8000) != 0 ? -(value & 0x7FFF) : value;
  }
}
