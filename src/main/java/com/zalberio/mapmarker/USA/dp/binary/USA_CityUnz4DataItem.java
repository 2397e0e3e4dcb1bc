/*
 * Writes and reads one city/ZIP+4 data item, prefixed by a one-byte mask index. On write, the
 * item's type mask is looked up under type code 67 in the file's shared mask table. Index 0 means
 * there is no shared entry, so the superclass is told to write the mask inline. On read, a
 * non-zero index restores the mask from the table; otherwise null is handed to the superclass. No
 * custom data handler is supplied.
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

public class USA_CityUnz4DataItem extends GenericDataItem implements IDataFileDataItem {

  public USA_CityUnz4DataItem() {
  }

  public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException  {
    DataFileMasks masks = metadata.getDataFileMasks();
    TypeMask mask = getMask();
    short maskIndex = 0;
    if (masks != null) {
      maskIndex = masks.getTypeMaskIndex((byte) 67, mask);
    }

    // This single byte is read back unsigned, as 0 to 255.
    out.writeByte(maskIndex);
    DataFileStatistics.getStatisticsInstance().logMask((byte) 67, mask, maskIndex);
    // The true flag, set when there is no table index, makes the superclass emit the mask itself.
    super.write(out, mask, (maskIndex == 0));
  }

  @Override
  public void read(DataInput input, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
    DataFileMasks masks = metadata.getDataFileMasks();
    short maskIndex;
    TypeMask mask = null;
    maskIndex = (short)input.readUnsignedByte();
    // A missing mask table or an index of 0 leaves the mask null for the superclass read.
    if (masks != null && maskIndex != 0) {
      mask = masks.getIndexedTypeMask((byte) 67, maskIndex);
    }
    super.read(input, mask);
  }
}
