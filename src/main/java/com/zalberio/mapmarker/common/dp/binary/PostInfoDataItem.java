/*
 * Reads and writes a data item whose type mask is either named by a one-byte index into the
 * metadata's mask table for category 5 or, when the index is 0, stored inline in the stream.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PostInfoDataItem extends GenericDataItem implements IDataFileDataItem {

    public void read(DataInput input, MMJDataFileMetadata metadata)
            throws IOException, MMJEDataCorruptedException {
        // perform optimization-specific read
        short index = (short) input.readUnsignedByte();
        TypeMask mask = null;
        DataFileMasks masks = metadata.getDataFileMasks();
        // Index 0, no mask table, or a null lookup all fall back to reading the mask from the
        // stream.
        if (masks != null && index != 0) {
            mask = masks.getIndexedTypeMask((byte) 5, index);
        }
      
        if (mask == null) {
            mask = new TypeMask();
            mask.read(input);
        }
  
        super.read(input, mask);
    }

    public void write(DataOutput output, MMJDataFileMetadata metadata)
            throws IOException, MMJEDataCorruptedException {
        
        TypeMask mask = this.getMask();
        short index = 0;
        DataFileMasks masks = metadata.getDataFileMasks();
        if (masks != null) {
            index = masks.getTypeMaskIndex((byte) 5, mask);
        }    
        // perform optimization-specific write
        DataFileStatistics.getStatisticsInstance().logMask((byte) 5, mask, index);
        
        output.writeByte(index);
        // The flag is true when index is 0, the case in which read takes the mask from the stream.
        super.write(output, mask, index == 0);
    }

}
