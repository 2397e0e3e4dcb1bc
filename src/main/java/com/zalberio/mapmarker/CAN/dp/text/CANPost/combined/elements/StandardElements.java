/*
 * Reads the standard fields of a combined-file record at fixed zero-based offsets: record type,
 * province, postal code, municipality name and accent indicator. Text fields come back trimmed. A
 * line too short for a field yields "" for text and a space for a single character.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class StandardElements implements IStandardElements
{
	/**
	 * The record type is the first character, before the unique ID (1-8). The province code
	 * occupies 9-10, the postal code 11-16, the municipality name 17-46 and its accent
	 * indicator ('Y') 47.
	 */
	private static final int RECORD_TYPE_POS = 0;
	private static final int PROVINCE_START = 9;
	private static final int PROVINCE_LEN = 2;
	private static final int POSTAL_CODE_START = 11;
	private static final int POSTAL_CODE_LEN = 6;
	private static final int MUNICIPALITY_START = 17;
	private static final int MUNICIPALITY_LEN = 30;
	/**
	 * The accent position follows the municipality field directly: 17 + 30 = 47.
	 */
	private static final int MUNICIPALITY_ACCENT_POS = 47;

	private CAN_AbstractTextRecord m_record;

	public StandardElements(CAN_AbstractTextRecord record)
	{
		m_record = record;
	}

	public char getRecordTypeCode()
	{
		return m_record.getChar(RECORD_TYPE_POS);
	}

	public String getPostalCode()
	{
		// This reads the substring from 11 to 17, trimmed. A line only 14 characters long gives
		// its characters 11 to 13, trimmed.
		return m_record.getField(POSTAL_CODE_START, POSTAL_CODE_LEN);
	}

	public String getProvinceCode()
	{
		return m_record.getField(PROVINCE_START, PROVINCE_LEN);
	}

	public String getMunicipalityName()
	{
		return m_record.getField(MUNICIPALITY_START, MUNICIPALITY_LEN);
	}

	public boolean getMunicipalityNameAccentIndicator()
	{
		// Only an uppercase 'Y' counts. A line that ends before position 47 yields a space, so the
		// result is false.
		return m_record.getChar(MUNICIPALITY_ACCENT_POS) == 'Y';
	}
}
