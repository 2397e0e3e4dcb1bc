package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * A post office of the Australian data: its post code, state (area name 1), locality (area name
 * 3) and its location in WGS84, to which PO box addresses are geocoded.
 */
public class AUS_PostOfficeRecord
{
	private final String m_postCode;
	private final String m_areaName1;
	private final String m_areaName3;
	private final DirectPosition m_location;

	public AUS_PostOfficeRecord(String postCode, String areaName1, String areaName3, DirectPosition location)
	{
		m_postCode = postCode;
		m_areaName1 = areaName1;
		m_areaName3 = areaName3;
		m_location = location;
	}

	public String getPostCode()
	{
		return m_postCode;
	}

	public String getAreaName1()
	{
		return m_areaName1;
	}

	public String getAreaName3()
	{
		return m_areaName3;
	}

	public DirectPosition getLocation()
	{
		return m_location;
	}
}
