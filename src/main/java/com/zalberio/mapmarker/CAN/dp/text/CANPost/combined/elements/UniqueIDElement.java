/*
 * Holds an eight-character unique ID at offset 1 of a shared text record and gives it value
 * equality.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class UniqueIDElement implements IUniqueIDElement
{
	private static final int UNIQUE_ID_START = 1;

	private CAN_AbstractTextRecord m_record;

	public UniqueIDElement(CAN_AbstractTextRecord record)
	{
		m_record = record;
	}

	public UniqueIDElement(CAN_AbstractTextRecord record, String uniqueID)
	{
		this(record);
		// The ID is written with setField without a length, while getUniqueID always reads eight
		// characters.
		m_record.setField(uniqueID, UNIQUE_ID_START);
	}

	public String getUniqueID()
	{
		return m_record.getField(UNIQUE_ID_START, 8);
	}

	/**
	 * Equal to any IUniqueIDElement with the same ID string, whatever its class; hashCode uses the
	 * same string so the two stay consistent.
	 */
	public boolean equals(Object that)
	{
		if (!(that instanceof IUniqueIDElement))
			return false;
		return getUniqueID().equals(((IUniqueIDElement)that).getUniqueID());
	}

	public int hashCode()
	{
		return getUniqueID().hashCode();
	}
}
