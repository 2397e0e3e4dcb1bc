package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AlternateItem;
import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An alternate municipality name as the data build writes it into the
 * municipality file, in the form AlternateItem reads back.
 */
public class MMJAlternateItem extends AlternateItem
{
	public MMJAlternateItem(IMunicipalityCrossReferenceRecord record)
	{
		super(record.getAlternate(), record.getFSA(), record.isAlternateValid());
	}

	public void write(DataOutput stream, MMJDataFileMetadata fileMetaData) throws IOException
	{
		stream.writeUTF(getAlternate());
		stream.writeByte((isAlternateValid() ? FLAG_VALID : 0) | (getFSA() != null ? FLAG_FSA : 0));
		if (getFSA() != null)
			stream.writeUTF(getFSA());
	}
}
