/*
 * Reads and writes a data item whose type mask may be shared across the file through a one-byte
 * index into the type-3 mask set of the file metadata. On read, that byte comes first and resolves
 * to a shared mask or to null before the parent reads the rest. On write, the mask's index is
 * looked up, written, and logged to the street statistics before the parent writes the item.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class GenericUnit extends GenericDataItem implements IDataFileDataItem  {

    ///////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    ///////////////////////////////////////////////////////////////
    
	public GenericUnit() {
		this(null);
	}
    
	public GenericUnit(ICustomDataHandler customHandler) {
		super(customHandler);
	}
	
    ///////////////////////////////////////////////////////////////
    //
    // Implementation of IDataFileDataItem
    //
    ///////////////////////////////////////////////////////////////
    
	public void read(DataInput inputStream, MMJDataFileMetadata dataFileMetadata) 
			throws IOException, MMJEDataCorruptedException {
		
		DataFileMasks masks = dataFileMetadata.getDataFileMasks();
		// readUnsignedByte yields 0 to 255, and the short keeps values above 127 positive.
		short maskIndex = (short) inputStream.readUnsignedByte();
		TypeMask tMask = null;
		// Index 0 means no shared mask; mask type 3 is the range unit mask
		if (masks != null && maskIndex != 0) {
			tMask = masks.getIndexedTypeMask((byte) 3, maskIndex);
		}
		super.read(inputStream, tMask);
	}
	
	public void write(DataOutput outputStream, MMJDataFileMetadata dataFileMetadata) 
			throws IOException, MMJEDataCorruptedException {
		
		DataFileMasks masks = dataFileMetadata.getDataFileMasks();
		TypeMask tMask = this.getMask();
		int maskIndex = 0;
		if (masks != null) {
			// With no mask set in the metadata the index stays 0, the same value an unshared mask
			// gets.
			maskIndex = masks.getTypeMaskIndex((byte) 3, tMask);
		}
		outputStream.writeByte(maskIndex);
		
		StreetDataFileStatistics statistics = StreetDataFileStatistics.getStreetFileStatisticsObject();
		statistics.logRangeUnitMask(tMask, (short) maskIndex);
		
		// The flag tells the parent that no shared index was found for this mask.
		super.write(outputStream, tMask, maskIndex == 0);
	}
}
