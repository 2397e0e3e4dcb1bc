package com.zalberio.mapmarker.DEU.dp.binary.ap;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * Subclassing the MMJ range record to cater for APStreet range data
 */
public class DEU_MMJAPRangeRecord extends MMJRangeRecord
  {
  /**
   * Both values stay zero unless set, and the AP street builder writes them to range slots 3 and
   * 4.
   */
  private byte m_positionaccuracy = 0;
     private long m_PointID = 0L;

  /**
   * Set the position accuracy
   */
  public void setPositionAccuracy(byte positionAccuracy)
    {
    m_positionaccuracy = positionAccuracy;
    }

  /**
   * Get the position accuracy
   */
  public byte getPositionAccuracy()
    {
    return m_positionaccuracy;
    }
    public void setPoinID(long poinID)
    {
        m_PointID = poinID;
    }

    public long getPoinID()
    {
        return m_PointID;
    }
}
