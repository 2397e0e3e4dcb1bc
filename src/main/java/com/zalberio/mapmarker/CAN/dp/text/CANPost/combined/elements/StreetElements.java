/*
 * Reads the street fields of a combined-file record: from and to numbers, sequence code, name,
 * type and direction. Each is read at a fixed zero-based offset after the standard fields. Numbers
 * are returned as trimmed text and are not parsed. A line too short for a field yields "" or a
 * space.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class StreetElements implements IStreetElements
{
	/**
	 * The from number occupies 48-53, the to number 54-59, the sequence code 60, the street name
	 * 61-90, the street type 91-96 and the direction 97-98.
	 */
	private static final int FROM_START = 48;
	/**
	 * Each field starts where the one before it ends: 48 + 6 = 54, 54 + 6 = 60, 61 + 30 = 91, 91 +
	 * 6 = 97. Changing a length means moving every later start.
	 */
	private static final int FROM_LEN = 6;
	private static final int TO_START = 54;
	private static final int TO_LEN = 6;
	private static final int SEQUENCE_POS = 60;
	private static final int NAME_START = 61;
	private static final int NAME_LEN = 30;
	private static final int TYPE_START = 91;
	private static final int TYPE_LEN = 6;
	private static final int DIRECTION_START = 97;
	private static final int DIRECTION_LEN = 2;

	private CAN_AbstractTextRecord m_record;

	public StreetElements(CAN_AbstractTextRecord record)
	{
		m_record = record;
	}

	public String getStreetName()
	{
		return m_record.getField(NAME_START, NAME_LEN);
	}

	public String getStreetType()
	{
		return m_record.getField(TYPE_START, TYPE_LEN);
	}

	public String getStreetDirection()
	{
		return m_record.getField(DIRECTION_START, DIRECTION_LEN);
	}

	public String getStreetAddressFromNumber()
	{
		// The number is returned as text: "   123" becomes "123", and a blank field becomes "".
		return m_record.getField(FROM_START, FROM_LEN);
	}

	public String getStreetAddressToNumber()
	{
		return m_record.getField(TO_START, TO_LEN);
	}

	public char getStreetAddressSequenceCode()
	{
		// A line shorter than 61 characters yields a space instead of a sequence code.
		return m_record.getChar(SEQUENCE_POS);
	}
}
