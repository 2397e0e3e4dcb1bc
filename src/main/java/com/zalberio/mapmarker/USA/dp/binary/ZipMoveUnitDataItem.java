/*
 * Serializes the leaf item held by ZipMoveRangeDataItem. It writes a one-byte mask index found
 * under type code 70, followed by the generic fields handled by GenericDataItem. Unlike the range
 * and segment items it has no children and no count field.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ZipMoveUnitDataItem extends GenericDataItem
    implements IDataFileDataItem
{

    public ZipMoveUnitDataItem(ICustomDataHandler customDataHandler)
    {
        super(customDataHandler);
    }

    public void write(DataOutput out, MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException
    {
        TypeMask mask = getMask();
        // 0 when the metadata carries no DataFileMasks; write then passes true to super.write, and
        // read, finding 0, hands super.read a null mask.
        short maskIndex = 0;
        DataFileMasks masks = metadata.getDataFileMasks();
        if(masks != null)
            maskIndex = masks.getTypeMaskIndex((byte)70, mask);
        out.writeByte(maskIndex);
        super.write(out, mask, maskIndex == 0);
    }

    public void read(DataInput in, MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException
    {
        // readUnsignedByte yields 0 to 255, the range left by the writeByte in write.
        short maskIndex = (short)in.readUnsignedByte();
        TypeMask mask = null;
        if(maskIndex != 0)
        {
            DataFileMasks masks = metadata.getDataFileMasks();
            if(masks != null)
                mask = masks.getIndexedTypeMask((byte)70, maskIndex);
        }
        super.read(in, mask);
    }
}
