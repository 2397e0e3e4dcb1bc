/*
 * Reads and writes the lock box or bag from and to numbers at fixed positions in a shared text
 * record. The one-argument constructor only wraps a record for reading. The two-argument
 * constructor also copies both numbers from another ILockBoxElements into the record, so the
 * getters then return the copied text.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class LockBoxElements implements ILockBoxElements
{
	/**
	 * Fixed-width offsets into the record text. The to number occupies 156-161 and the from number
	 * 162-167, so "to" precedes "from" in the layout.
	 */
	private static final int BAG_TO_START = 156;
	private static final int BAG_TO_LEN = 6;
	private static final int BAG_FROM_START = 162;
	private static final int BAG_FROM_LEN = 6;

	private CAN_AbstractTextRecord m_record;

	public LockBoxElements(CAN_AbstractTextRecord record)
	{
		m_record = record;
	}

	/**
	 * Writes into the record it wraps, so constructing this object changes that record as a side
	 * effect.
	 */
	public LockBoxElements(CAN_AbstractTextRecord record, ILockBoxElements elements)
	{
		this(record);

		m_record.setFieldWithLeadingSpace(elements.getLockBoxBagToNumber(), BAG_TO_START, BAG_TO_LEN);
		m_record.setFieldWithLeadingSpace(elements.getLockBoxBagFromNumber(), BAG_FROM_START, BAG_FROM_LEN);
	}

	public String getLockBoxBagToNumber()
	{
		return m_record.getField(BAG_TO_START, BAG_TO_LEN);
	}

	public String getLockBoxBagFromNumber()
	{
		return m_record.getField(BAG_FROM_START, BAG_FROM_LEN);
	}
}
