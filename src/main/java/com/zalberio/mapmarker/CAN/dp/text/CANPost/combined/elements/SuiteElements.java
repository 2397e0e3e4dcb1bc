/*
 * Reads and writes the suite to and from numbers as two six-character fields in a shared text
 * record, with to at 144-149 before from at 150-155. The two-argument constructor copies both
 * numbers from another ISuiteElements into the record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class SuiteElements implements ISuiteElements
{
	private static final int SUITE_TO_START = 144;
	private static final int SUITE_TO_LEN = 6;
	private static final int SUITE_FROM_START = 150;
	private static final int SUITE_FROM_LEN = 6;

	private CAN_AbstractTextRecord m_record;

	public SuiteElements(CAN_AbstractTextRecord record)
	{
		m_record = record;
	}

	public SuiteElements(CAN_AbstractTextRecord record, ISuiteElements elements)
	{
		this(record);

		m_record.setFieldWithLeadingSpace(elements.getSuiteToNumber(), SUITE_TO_START, SUITE_TO_LEN);
		m_record.setFieldWithLeadingSpace(elements.getSuiteFromNumber(), SUITE_FROM_START, SUITE_FROM_LEN);
	}

	public String getSuiteToNumber()
	{
		return m_record.getField(SUITE_TO_START, SUITE_TO_LEN);
	}

	public String getSuiteFromNumber()
	{
		return m_record.getField(SUITE_FROM_START, SUITE_FROM_LEN);
	}
}
