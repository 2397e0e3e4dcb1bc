/*
 * Writes a data item preceded by one byte that selects its type mask from the file's mask table,
 * and reads it back the same way. write looks the mask up under code 71, writes the index and logs
 * mask and index to the statistics; read takes the byte, resolves the mask only for a non-zero
 * index with a table present, and otherwise passes null.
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

public class HwyExitsDataItem
	extends GenericDataItem
	implements IDataFileDataItem
{
	
	public void write(DataOutput stream, MMJDataFileMetadata metadata)
		throws IOException, MMJEDataCorruptedException
	{
		DataFileMasks masks = metadata.getDataFileMasks();
		TypeMask dataTypeMask = this.getMask();
		
		short typeMaskIndex = 0;
		if ( masks != null )
			typeMaskIndex = masks.getTypeMaskIndex((byte)71,dataTypeMask);
		// The index goes out as one byte; read takes it back unsigned, 0 to 255.
		stream.writeByte(typeMaskIndex);

		DataFileStatistics.getStatisticsInstance().logMask(
				(byte)71,
				dataTypeMask,
				typeMaskIndex);
						
		// True only for index 0, when no indexed mask was found, matching the case where read
		// passes a null mask.
		super.write(
				stream,
				dataTypeMask,
				(typeMaskIndex == 0 ? true : false));
	}
	
	public void read(DataInput stream, MMJDataFileMetadata metadata)
		throws IOException, MMJEDataCorruptedException
	{
		DataFileMasks masks = metadata.getDataFileMasks();
		short typeMaskIndex = (short)stream.readUnsignedByte();
		TypeMask dataTypeMask = null;
		
		if ( masks != null && typeMaskIndex != 0 )
			dataTypeMask = masks.getIndexedTypeMask((byte)71,typeMaskIndex);

		super.read(stream,dataTypeMask);
	}
}
