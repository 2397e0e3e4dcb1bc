package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined;

import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * A record of the postal vendor's combined file; the elements classes beside this package read
 * its fields.
 */
public class CombinedRecord extends CAN_AbstractTextRecord
{
	public CombinedRecord(String text)
	{
		super(text);
	}
}
