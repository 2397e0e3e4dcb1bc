/*
 * Holds the census area codes of a street segment's left and right sides as plain strings, added
 * to the common segment record. Each of the five area kinds has a left field and a right field,
 * each with a getter and a setter. Nothing here checks, derives or pairs the values.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

/**
 * Segment record of the Canadian data build, carrying the census areas of each
 * side: dissemination area (DA), metropolitan area (CMA), subdivision (CSD),
 * tract (CT) and division (CD).
 */
public class CAN_MMJSegmentRecord extends MMJSegmentRecord
{
    /**
     * Every area field starts null and changes only through its setter. A getter for a side that
     * was never set returns null, and a getter returns the value exactly as it was set.
     */
    private String m_leftDA;
    private String m_rightDA;
    private String m_leftCMA;
    private String m_rightCMA;
    private String m_leftCSD;
    private String m_rightCSD;
    private String m_leftCT;
    private String m_rightCT;
    private String m_leftCD;
    private String m_rightCD;

    public CAN_MMJSegmentRecord()
    {
    }

    public String getLeftDA() { return m_leftDA; }
    public void setLeftDA(String value) { m_leftDA = value; }
    public String getRightDA() { return m_rightDA; }
    public void setRightDA(String value) { m_rightDA = value; }
    public String getLeftCMA() { return m_leftCMA; }
    public void setLeftCMA(String value) { m_leftCMA = value; }
    public String getRightCMA() { return m_rightCMA; }
    public void setRightCMA(String value) { m_rightCMA = value; }
    public String getLeftCSD() { return m_leftCSD; }
    public void setLeftCSD(String value) { m_leftCSD = value; }
    public String getRightCSD() { return m_rightCSD; }
    public void setRightCSD(String value) { m_rightCSD = value; }
    public String getLeftCT() { return m_leftCT; }
    public void setLeftCT(String value) { m_leftCT = value; }
    public String getRightCT() { return m_rightCT; }
    public void setRightCT(String value) { m_rightCT = value; }
    public String getLeftCD() { return m_leftCD; }
    public void setLeftCD(String value) { m_leftCD = value; }
    public String getRightCD() { return m_rightCD; }
    public void setRightCD(String value) { m_rightCD = value; }
}
