package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.RangeUnit;

/**
 * Range unit carrying the Canadian LDU (last three characters of the postal
 * code) and the point block key of the unit.
 */
public class CAN_RangeUnit extends RangeUnit
{
	private String m_LDU;
	private String m_pbkey;

	public CAN_RangeUnit()
	{
	}

	public String getLDU()
	{
		return m_LDU;
	}

	public void setLDU(String ldu)
	{
		m_LDU = ldu;
	}

	public String getPbkey()
	{
		return m_pbkey;
	}

	public void setPbkey(String pbkey)
	{
		m_pbkey = pbkey;
	}
}
