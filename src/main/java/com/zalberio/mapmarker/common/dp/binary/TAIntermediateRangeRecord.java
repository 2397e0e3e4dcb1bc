package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The house numbers of a range that are not a plain interpolation (intermediate records): read
 * from a range's blob, or a single house number. The blob holds the count (short) and, for each
 * house number, the number (UTF), its sequence (short) and its side (boolean, true for left).
 */
public class TAIntermediateRangeRecord
{
    private final TAIntermediateRecord[] m_records;

    public TAIntermediateRangeRecord(byte[] blob) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
        m_records = new TAIntermediateRecord[in.readShort()];
        for (int i = 0; i < m_records.length; i++)
        {
            m_records[i] = new TAIntermediateRecord();
            m_records[i].setHnr(in.readUTF());
            m_records[i].setSeqNum(in.readShort());
            m_records[i].setIsLeft(in.readBoolean());
        }
    }

    /**
     * A range of the one given house number.
     */
    public TAIntermediateRangeRecord(String houseNumber)
    {
        TAIntermediateRecord record = new TAIntermediateRecord();
        record.setHnr(houseNumber);
        m_records = new TAIntermediateRecord[] { record };
    }

    public IIntermediateDataRecord[] getIntermediateDataRecords()
    {
        return m_records;
    }
}
