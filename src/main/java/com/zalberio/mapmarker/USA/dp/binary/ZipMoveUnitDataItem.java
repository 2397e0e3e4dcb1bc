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

/**
 * Leaf record inside a range. It has only a mask index byte and base fields, and no children.
 */
public class ZipMoveUnitDataItem extends GenericDataItem
    implements IDataFileDataItem
{

    public ZipMoveUnitDataItem(ICustomDataHandler customdatahandler)
    {
        super(customdatahandler);
    }

    public void write(DataOutput dataoutput, MMJDataFileMetadata mmjdatafilemetadata)
        throws IOException, MMJEDataCorruptedException
    {
        TypeMask typemask = getMask();
        short maskIndex = 0;
        DataFileMasks datafilemasks = mmjdatafilemetadata.getDataFileMasks();
        if(datafilemasks != null)
            maskIndex = datafilemasks.getTypeMaskIndex((byte)70, typemask);
        // A zero index marks that no shared mask exists for this type code. read then passes a
        // null mask to the base reader.
        dataoutput.writeByte(maskIndex);
        super.write(dataoutput, typemask, maskIndex == 0);
    }

    public void read(DataInput datainput, MMJDataFileMetadata mmjdatafilemetadata)
        throws IOException, MMJEDataCorruptedException
    {
        // The type code must match the one write used (70) for the indexed mask lookup.
        short maskIndex = (short)datainput.readUnsignedByte();
        TypeMask typemask = null;
        if(maskIndex != 0)
        {
            DataFileMasks datafilemasks = mmjdatafilemetadata.getDataFileMasks();
            if(datafilemasks != null)
                typemask = datafilemasks.getIndexedTypeMask((byte)70, maskIndex);
        }
        super.read(datainput, typemask);
    }
}
