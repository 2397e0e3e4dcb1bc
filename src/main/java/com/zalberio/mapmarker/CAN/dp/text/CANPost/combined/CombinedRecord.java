/*
 * Wraps one line of the combined file as a fixed-width text record and hands out views that read
 * its standard, street and suite fields by position.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.StreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.SuiteElements;

/**
 * A record of the postal vendor's combined file, read through the views of its elements.
 */
public class CombinedRecord extends CAN_AbstractTextRecord
{
	public CombinedRecord(String text)
	{
		super(text);
	}

	/**
	 * Each call creates a new view over this same record, so a field changed through the record
	 * shows up in every view.
	 */
	public IStandardElements getStandardElements()
	{
		return new StandardElements(this);
	}

	public IStreetElements getStreetElements()
	{
		return new StreetElements(this);
	}

	public ISuiteElements getSuiteElements()
	{
		return new SuiteElements(this);
	}
}
