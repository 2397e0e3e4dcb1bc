package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.MunicipalityRecordDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A municipality as read back from the municipality file of a dictionary.
 */
public class MunicipalityRecord extends MunicipalityRecordDataItem
{
	public MunicipalityRecord()
	{
	}

	/**
	 * Reads what MMJMunicipalityRecord writes: a header byte (0x80 set when an
	 * accented name follows, the low seven bits count the alternates), the
	 * province, the name, the accented name and the alternates.
	 */
	public void read(DataInput input, MMJDataFileMetadata fileMetaData) throws IOException
	{
		int header = input.readUnsignedByte();
		setProvince(input.readUTF());
		setMunicipality(input.readUTF());
		if ((header & 128) != 0)
			setMunicipalityWithAccents(input.readUTF());
		for (int i = 0; i < (header & 0x7F); i++)
		{
			AlternateItem item = new AlternateItem();
			item.read(input);
			addAlternate(item);
		}
	}

	public void write(DataOutput stream, MMJDataFileMetadata fileMetaData) throws IOException
	{
		// This record is read-only; MMJMunicipalityRecord writes it.
		throw new UnsupportedOperationException();
	}
}
