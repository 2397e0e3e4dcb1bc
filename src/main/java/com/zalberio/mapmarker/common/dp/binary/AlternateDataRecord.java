package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Alternate data of a street (a place name, an LDU ...): the offset of the street it belongs to
 * and the segment, range and unit it applies to, -1 meaning all of them. Written as the street
 * offset (long), the segment, range and unit numbers (shorts) and the alternate id (UTF).
 */
public class AlternateDataRecord
{
    private String m_alternateDataID = "";
    private long m_streetOffset = -1L;
    private short m_segmentNumber = -1;
    private short m_rangeNumber = -1;
    private short m_unitNumber = -1;
    /** The file offset this record was read from; not written. */
    private long m_dataRecordSource = -1L;

    public void write(DataOutput out) throws IOException
    {
        out.writeLong(m_streetOffset);
        out.writeShort(m_segmentNumber);
        out.writeShort(m_rangeNumber);
        out.writeShort(m_unitNumber);
        out.writeUTF(m_alternateDataID);
    }

    public void read(DataInput in) throws IOException
    {
        m_streetOffset = in.readLong();
        m_segmentNumber = in.readShort();
        m_rangeNumber = in.readShort();
        m_unitNumber = in.readShort();
        m_alternateDataID = in.readUTF();
    }

    public String getAlternateDataID()
    {
        return m_alternateDataID;
    }

    public void setAlternateDataID(String alternateDataID)
    {
        m_alternateDataID = alternateDataID == null ? "" : alternateDataID;
    }

    public long getStreetOffset()
    {
        return m_streetOffset;
    }

    public void setStreetOffset(long streetOffset)
    {
        m_streetOffset = streetOffset;
    }

    public short getSegmentNumber()
    {
        return m_segmentNumber;
    }

    public void setSegmentNumber(short segmentNumber)
    {
        m_segmentNumber = segmentNumber;
    }

    public short getRangeNumber()
    {
        return m_rangeNumber;
    }

    public void setRangeNumber(short rangeNumber)
    {
        m_rangeNumber = rangeNumber;
    }

    public short getUnitNumber()
    {
        return m_unitNumber;
    }

    public void setUnitNumber(short unitNumber)
    {
        m_unitNumber = unitNumber;
    }

    public long getDataRecordSource()
    {
        return m_dataRecordSource;
    }

    public void setDataRecordSource(long dataRecordSource)
    {
        m_dataRecordSource = dataRecordSource;
    }
}
