/*
 * Reads and writes a generic data item without any indexed type mask or leading index byte: read
 * hands the base class a null mask, and write logs the item's own mask to the shared statistics
 * under code 73 with index 0 and passes true to the base write, the same values HwyExitsDataItem
 * uses when it finds no indexed mask.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class HighriseDataItem
	extends GenericDataItem
	implements IDataFileDataItem
{
	public void read(DataInput stream, MMJDataFileMetadata metadata)
		throws IOException, MMJEDataCorruptedException
	{
		super.read(stream,(TypeMask)null);
	}

	public void write(DataOutput stream, MMJDataFileMetadata metadata)
		throws IOException, MMJEDataCorruptedException
	{
		TypeMask dataTypeMask = getMask();
		DataFileStatistics.getStatisticsInstance().logMask(
				(byte)73,
				dataTypeMask,
				(short)0);
		super.write(stream,dataTypeMask,true);
	}

}
