/*
 * Serializes a segment, the level above ZipMoveRangeDataItem, in the same layout its ranges use: a
 * one-byte mask index looked up under type code 68, the generic fields through GenericDataItem,
 * then each range in list order. Each range writes its own units straight after its own header, so
 * the stream is depth-first. It runs segment header, range 1 header, range 1 units, range 2
 * header, and so on. The range count sits under tag 33 in the generic fields, so it is set before
 * super.write and is known only after super.read.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZipMoveSegmentDataItem extends GenericDataItem
    implements IDataFileDataItem
{

    /**
     * Ranges in insertion order; null until addRange first runs, so getRanges gives null, not an
     * empty list, for a segment without ranges.
     */
    private List m_ranges;

    public ZipMoveSegmentDataItem(ICustomDataHandler customDataHandler)
    {
        super(customDataHandler);
    }

    public void write(DataOutput out, MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException
    {
        short rangeCount = 0;
        if(m_ranges != null)
        {
            rangeCount = (short)m_ranges.size();
            // 200 ranges are stored as an unsigned byte, 256 as an unsigned short; read checks the
            // byte form of tag 33 before the short form, matching this choice.
            if(rangeCount <= 255)
                try
                {
                    putUnsignedByte((byte)33, rangeCount);
                }
                catch(MMJETypeArraySizeExceededException e)
                {
                    throw new MMJEDataCorruptedException(e);
                }
            else
                try
                {
                    putUnsignedShort((byte)33, rangeCount);
                }
                catch(MMJETypeArraySizeExceededException e)
                {
                    throw new MMJEDataCorruptedException(e);
                }
        }
        TypeMask mask = getMask();
        DataFileMasks masks = metadata.getDataFileMasks();
        // 0 when the metadata has no DataFileMasks; that 0 turns into true for super.write, and
        // read, seeing 0, passes a null mask to super.read.
        short maskIndex = 0;
        if(masks != null)
            maskIndex = masks.getTypeMaskIndex((byte)68, mask);
        out.writeByte(maskIndex);
        super.write(out, mask, maskIndex == 0);
        for(short i = 0; i < rangeCount; i++)
        {
            ZipMoveRangeDataItem range = (ZipMoveRangeDataItem)m_ranges.get(i);
            range.write(out, metadata);
        }

    }

    public void read(DataInput in, MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException
    {
        short maskIndex = (short)in.readUnsignedByte();
        TypeMask mask = null;
        if(maskIndex != 0)
        {
            DataFileMasks masks = metadata.getDataFileMasks();
            if(masks != null)
                mask = masks.getIndexedTypeMask((byte)68, maskIndex);
        }
        super.read(in, mask);
        // Left at 0 if tag 33 is absent in both forms, in which case no ranges are read and
        // m_ranges stays null.
        short rangeCount = 0;
        if(hasUnsignedByte((byte)33))
        {
            try
            {
                rangeCount = getUnsignedByte((byte)33);
            }
            catch(MMJETypeArraySizeExceededException e)
            {
                throw new MMJEDataCorruptedException(e);
            }
        } else
        if(hasUnsignedShort((byte)33))
            try
            {
                rangeCount = (short)getUnsignedShort((byte)33);
            }
            catch(MMJETypeArraySizeExceededException e)
            {
                throw new MMJEDataCorruptedException(e);
            }
        for(short i = 0; i < rangeCount; i++)
        {
            // Each range is read whole, units included, before the next one starts, matching the
            // depth-first order of write.
            ZipMoveRangeDataItem range = new ZipMoveRangeDataItem(new USA_CustomDataHandler());
            range.read(in, metadata);
            addRange(range);
        }

    }

    public void addRange(ZipMoveRangeDataItem range)
    {
        if(m_ranges == null)
            m_ranges = new ArrayList();
        m_ranges.add(range);
    }

    public List getRanges()
    {
        return m_ranges;
    }
}
