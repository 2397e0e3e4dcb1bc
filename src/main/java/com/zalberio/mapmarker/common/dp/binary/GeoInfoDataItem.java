/*
 * Reads and writes a geoinfo data item whose type mask is either shared, through a one-byte index
 * into the type-4 mask set, or stored inline right after that byte. Writing logs the mask and
 * index to the global statistics before it writes the index byte and hands the item to the parent.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class GeoInfoDataItem extends GenericDataItem implements IDataFileDataItem {

	public GeoInfoDataItem() {
		super();
	}

	public GeoInfoDataItem(ICustomDataHandler customHandler) {
		super(customHandler);
	}

	public void read(DataInput inputStream, MMJDataFileMetadata dataFileMetadata) 
			throws IOException, MMJEDataCorruptedException {

		DataFileMasks masks = dataFileMetadata.getDataFileMasks();
		short maskIndex = (short) inputStream.readUnsignedByte();
		TypeMask tMask = null;
		// Index 0 means no shared mask; mask type 4 is the geoinfo mask
		if (masks != null && maskIndex != 0) {
			tMask = masks.getIndexedTypeMask(
				(byte) 4,
				maskIndex);
		}
		
		// Every case that resolves no shared mask reads the mask inline from the stream: index 0,
		// no mask set, or a null lookup.
		if (tMask == null) {
			tMask = new TypeMask();
			tMask.read(inputStream);
		}

		super.read(inputStream, tMask);
	}
	
	public void write(DataOutput outputStream, MMJDataFileMetadata dataFileMetadata) 
			throws IOException, MMJEDataCorruptedException {

		DataFileMasks masks = dataFileMetadata.getDataFileMasks();
		int maskIndex = 0;
		TypeMask tMask = super.getMask();
		if (masks != null) {
			maskIndex = masks.getTypeMaskIndex((byte) 4, tMask);
		} 
		DataFileStatistics statistics = DataFileStatistics.getStatisticsInstance();
		statistics.logMask((byte) 4, tMask, (short) maskIndex);
		outputStream.writeByte(maskIndex);
		
		super.write(outputStream, tMask, maskIndex == 0);
	}
}
