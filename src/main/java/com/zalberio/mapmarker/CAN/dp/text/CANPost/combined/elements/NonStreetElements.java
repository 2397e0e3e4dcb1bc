/*
 * Reads and writes the delivery installation area name, type description, qualifier name and area
 * name accent flag at fixed positions in a shared text record. Constructing with another
 * INonStreetElements copies all four values into the wrapped record. The plain constructor only
 * wraps the record for reading.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class NonStreetElements implements INonStreetElements
{
	/**
	 * The area name occupies 168-197, the type 198-202, the qualifier 203-217 and the accent flag
	 * 218, after the lock box bag numbers.
	 */
	private static final int DEL_INST_AREA_NAME_START = 168;
	private static final int DEL_INST_AREA_NAME_LEN = 30;
	private static final int DEL_INST_TYPE_START = 198;
	private static final int DEL_INST_TYPE_LEN = 5;
	private static final int DEL_INST_QUAL_START = 203;
	private static final int DEL_INST_QUAL_LEN = 15;
	private static final int DEL_INST_AREA_NAME_ACCENT_POS = 218;

	private CAN_AbstractTextRecord m_record;

	public NonStreetElements(CAN_AbstractTextRecord record)
	{
		m_record = record;
	}

	public NonStreetElements(CAN_AbstractTextRecord record, INonStreetElements elements)
	{
		this(record);

		// The slots are contiguous: 168 plus 30 is 198, 198 plus 5 is 203, and 203 plus 15 is 218,
		// so no two fields overlap.
		m_record.setFieldWithLeadingSpace(elements.getDeliveryInstallationAreaName(), DEL_INST_AREA_NAME_START, DEL_INST_AREA_NAME_LEN);
		m_record.setFieldWithLeadingSpace(elements.getDeliveryInstallationTypeDescription(), DEL_INST_TYPE_START, DEL_INST_TYPE_LEN);
		m_record.setFieldWithLeadingSpace(elements.getDeliveryInstallationQualifierName(), DEL_INST_QUAL_START, DEL_INST_QUAL_LEN);
		// The accent flag is stored as a single character, '1' for true and '0' for false.
		m_record.setChar((elements.getDeliveryInstallationAreaNameAccentIndicator() ? '1' : '0'), DEL_INST_AREA_NAME_ACCENT_POS);
	}

	public String getDeliveryInstallationAreaName()
	{
		return m_record.getField(DEL_INST_AREA_NAME_START, DEL_INST_AREA_NAME_LEN);
	}

	public String getDeliveryInstallationTypeDescription()
	{
		return m_record.getField(DEL_INST_TYPE_START, DEL_INST_TYPE_LEN);
	}

	public String getDeliveryInstallationQualifierName()
	{
		return m_record.getField(DEL_INST_QUAL_START, DEL_INST_QUAL_LEN);
	}

	public boolean getDeliveryInstallationAreaNameAccentIndicator()
	{
		// Any character other than '1', such as a blank, reads as false.
		return (m_record.getChar(DEL_INST_AREA_NAME_ACCENT_POS) == '1');
	}
}
