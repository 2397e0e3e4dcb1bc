package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * Range record of the Canadian data build, carrying the LDU of the range.
 */
public class CAN_MMJRangeRecord extends MMJRangeRecord
{
	private String m_LDU;

	public CAN_MMJRangeRecord()
	{
	}

	public void setLDU(String LDU)
	{
		m_LDU = LDU;
	}

	public String getLDU()
	{
		return m_LDU;
	}

	/**
	 * Sets the location of a parcel range from the source's point; null clears it.
	 */
	public void setPoint(DirectPosition point)
	{
		setPoint(point == null ? (DoublePoint) null : new DoublePoint(point.getX(), point.getY()));
	}
}
