package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;

/**
 * Postal code record of the Canadian data build, carrying the census areas of
 * the postal code and the position of its ranges in the postal range file.
 */
public class CAN_PostInfoRecord extends PostInfoRecord
{
    private String m_censusDA;
    private String m_censusCMA;
    private String m_censusCSD;
    private String m_censusCT;
    /** -1 when the postal code has no ranges */
    private int m_rangeFilePtr = -1;

    public CAN_PostInfoRecord()
    {
    }

    public String getCensusDA() { return m_censusDA; }
    public void setCensusDA(String value) { m_censusDA = value; }
    public String getCensusCMA() { return m_censusCMA; }
    public void setCensusCMA(String value) { m_censusCMA = value; }
    public String getCensusCSD() { return m_censusCSD; }
    public void setCensusCSD(String value) { m_censusCSD = value; }
    public String getCensusCT() { return m_censusCT; }
    public void setCensusCT(String value) { m_censusCT = value; }
    public int getRangeFilePtr() { return m_rangeFilePtr; }
    public void setRangeFilePtr(int ptr) { m_rangeFilePtr = ptr; }
}
