package com.zalberio.mapmarker.common.dp;

/**
 * One house number of a street segment, as an intermediate house number table lists it: the
 * number (with any letter part), its place in the sequence along the segment, and the side.
 */
public class TAIntermediateRecord implements IIntermediateDataRecord
{
    private String m_hnr;

    private short m_seqNum;

    private boolean m_isLeft;

    public String getHnr()
    {
        return m_hnr;
    }

    public void setHnr(String hnr)
    {
        m_hnr = hnr;
    }

    public short getSeqNum()
    {
        return m_seqNum;
    }

    public void setSeqNum(short seqNum)
    {
        m_seqNum = seqNum;
    }

    public boolean isLeft()
    {
        return m_isLeft;
    }

    public void setIsLeft(boolean isLeft)
    {
        m_isLeft = isLeft;
    }
}
