/*
 * Serializes one range in a nesting where a segment holds ranges and each range holds
 * ZipMoveUnitDataItem units. write and read mirror each other: a one-byte mask index, then the
 * generic fields handled by GenericDataItem, then each child unit in list order. The unit count
 * travels inside those generic fields under tag 33. So write must store it before super.write, and
 * read can only learn it after super.read. Type code 69 picks this item's masks out of the
 * DataFileMasks shared through the metadata.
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

public class ZipMoveRangeDataItem extends GenericDataItem
    implements IDataFileDataItem
{

    /**
     * Child units in insertion order; null until addUnit first runs, so getUnits returns null, not
     * an empty list, for a range with no units.
     */
    private List m_units;

    public ZipMoveRangeDataItem(ICustomDataHandler customDataHandler)
    {
        super(customDataHandler);
    }

    public void write(DataOutput out, MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException
    {
        short unitCount = 0;
        if(m_units != null)
        {
            unitCount = (short)m_units.size();
            // The count's width follows its size: 3 units are stored as an unsigned byte, 300 as
            // an unsigned short; read tries the byte form first, then the short form.
            if(unitCount <= 255)
                try
                {
                    putUnsignedByte((byte)33, unitCount);
                }
                catch(MMJETypeArraySizeExceededException e)
                {
                    throw new MMJEDataCorruptedException(e);
                }
            else
                try
                {
                    putUnsignedShort((byte)33, unitCount);
                }
                catch(MMJETypeArraySizeExceededException e)
                {
                    throw new MMJEDataCorruptedException(e);
                }
        }
        TypeMask mask = getMask();
        DataFileMasks masks = metadata.getDataFileMasks();
        // Stays 0 when the metadata carries no DataFileMasks; a 0 index makes super.write receive
        // true and, on reading, leaves the mask null for super.read.
        short maskIndex = 0;
        if(masks != null)
            maskIndex = masks.getTypeMaskIndex((byte)69, mask);
        // writeByte keeps only the low 8 bits, which read takes back with readUnsignedByte as a
        // value from 0 to 255.
        out.writeByte(maskIndex);
        super.write(out, mask, maskIndex == 0);
        for(short i = 0; i < unitCount; i++)
        {
            ZipMoveUnitDataItem unit = (ZipMoveUnitDataItem)m_units.get(i);
            unit.write(out, metadata);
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
                mask = masks.getIndexedTypeMask((byte)69, maskIndex);
        }
        super.read(in, mask);
        // Stays 0 when neither form of tag 33 is present, so no units are read and m_units stays
        // null.
        short unitCount = 0;
        if(hasUnsignedByte((byte)33))
        {
            try
            {
                unitCount = getUnsignedByte((byte)33);
            }
            catch(MMJETypeArraySizeExceededException e)
            {
                throw new MMJEDataCorruptedException(e);
            }
        } else
        if(hasUnsignedShort((byte)33))
            try
            {
                unitCount = (short)getUnsignedShort((byte)33);
            }
            catch(MMJETypeArraySizeExceededException e)
            {
                throw new MMJEDataCorruptedException(e);
            }
        for(short i = 0; i < unitCount; i++)
        {
            ZipMoveUnitDataItem unit = new ZipMoveUnitDataItem(new USA_CustomDataHandler());
            unit.read(in, metadata);
            addUnit(unit);
        }

    }

    public void addUnit(ZipMoveUnitDataItem unit)
    {
        if(m_units == null)
            m_units = new ArrayList();
        m_units.add(unit);
    }

    public List getUnits()
    {
        return m_units;
    }
}
