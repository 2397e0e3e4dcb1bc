/*
 * Reads and writes one ZIP+4 data item, prefixed by a one-byte index into the file's type masks
 * for type 64. write looks up the index for the item's mask, logs it and writes the index byte
 * before the fields. read takes that byte back, resolves the mask when the index is nonzero and
 * passes it to the generic reader.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.DataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class USA_Zip4DataItem extends GenericDataItem  implements IDataFileDataItem {

  public void write(DataOutput  out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
  
  DataFileMasks dataFileMasks;
  TypeMask      mask;
  short         maskIndex;
  
  dataFileMasks = metadata.getDataFileMasks();
    mask = getMask();
  
  // Get the index from the data file or create a new one.
  maskIndex = 0;
  if( dataFileMasks != null ) {
      maskIndex = dataFileMasks.getTypeMaskIndex(
        (byte) 64,
        mask);
    }
  
    DataFileStatistics.getStatisticsInstance().logMask((byte) 64, mask, maskIndex);
  
  // Write the mask index to the data file.
  out.writeByte(maskIndex);
  super.write(out, mask,maskIndex == 0);
  }

  public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
  
  DataFileMasks dataFileMasks;
  short         maskIndex;
  TypeMask      mask;
  
  dataFileMasks = metadata.getDataFileMasks();
    
    // Get the mask index.
    maskIndex   = (short)(0xFFFF & (in.readUnsignedByte()));
    mask = null;
  
    // An index of 0, or a missing mask table, leaves mask null for super.read.
    if( dataFileMasks != null && maskIndex != 0 ) {
      mask = dataFileMasks.getIndexedTypeMask((byte) 64, maskIndex);      
    }
    
  super.read(in, mask);  
  }
}
