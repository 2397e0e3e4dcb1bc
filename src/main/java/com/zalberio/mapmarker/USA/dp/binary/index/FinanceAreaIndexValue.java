/*
 * Holds the value of a finance-area index entry as a pair of ints, a tile offset and a tile record
 * index. The pair is serialized as two ints in a fixed order that read must mirror.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FinanceAreaIndexValue implements MapMarkerIndexValue
{

    private int m_tileOffset;
    private int m_tileRecordIndex;

    public FinanceAreaIndexValue()
    {
        // Both fields start at -1 until read or the two-argument constructor supplies real values.
        m_tileOffset = -1;
        m_tileRecordIndex = -1;
    }

    public FinanceAreaIndexValue(int tileOffset, int tileRecordIndex)
    {
        m_tileOffset = tileOffset;
        m_tileRecordIndex = tileRecordIndex;
    }

    public int getTileOffset()
    {
        return m_tileOffset;
    }

    public int getTileRecordIndex()
    {
        return m_tileRecordIndex;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue#write(java.io.DataOutput)
     */
    public void write(DataOutput output) throws IOException {
        // Writes exactly 8 bytes, big-endian, with the offset first: the pair (12, 3) becomes 00
        // 00 00 0C then 00 00 00 03. Read must consume them in the same order, or the fields swap.
        output.writeInt(m_tileOffset);
        output.writeInt(m_tileRecordIndex);
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue#read(java.io.DataInput)
     */
    public void read(DataInput input) throws IOException {
        m_tileOffset = input.readInt();
        m_tileRecordIndex = input.readInt();
    }

}
