/*
 * Holds one decoded range unit: its low and high unit numbers, unit type, odd/even flag, low and
 * high ZIP+4s, CASS info and optional place name. RangeUnitDataReader fills it, and later records
 * use it as the previous unit for their deltas.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class RangeUnitInfo
{
	RangeUnitInfo()
	{
	}

	public RangeUnitNumberInfo getLowUnitInfo()
	{
		// Each part getter creates its object on first call and returns that same object
		// afterwards. This lets the reader fill or copy into it in place.
		if (m_lowUnit == null)
		{
			m_lowUnit = new RangeUnitNumberInfo();
		}
		return m_lowUnit;
	}
	
	public RangeUnitNumberInfo getHighUnitInfo()
	{
		if (m_highUnit == null)
		{
			m_highUnit = new RangeUnitNumberInfo();
		}
		return m_highUnit;
	}
	
	void setUnitType(String type)
	{
		m_unitType = type;
	}
	public String getUnitType()
	{
		return m_unitType;
	}
	
	void setOddEven(byte oddEven)
	{
		m_oddEven = oddEven;
	}
	public byte getOddEven()
	{
		return m_oddEven;
	}
	
	public Zip4Info getLowZip4Info()
	{
		if (m_lowZip4Info == null)
		{
			m_lowZip4Info = new Zip4Info();
		}
		return m_lowZip4Info;
	}
	
	public Zip4Info getHighZip4Info()
	{
		if (m_highZip4Info == null)
		{
			m_highZip4Info = new Zip4Info();
		}
		return m_highZip4Info;
	}
	
	public CASSInfo getCASSInfo()
	{
		if (m_cassInfo == null)
		{
			m_cassInfo = new CASSInfo();
		}
		return m_cassInfo;
	}

	void setPlaceName(char[] placeName)
	{
		m_placeName = placeName;
	}

	public char[] getPlaceName()
	{
		// Returns null when no place name was read. The reader then falls back to the range's name
		// for later units.
		return m_placeName;
	}

	private RangeUnitNumberInfo m_lowUnit;
	private RangeUnitNumberInfo m_highUnit;
	private String m_unitType;
	private byte m_oddEven;
	private Zip4Info m_lowZip4Info;
	private Zip4Info m_highZip4Info;
	private CASSInfo m_cassInfo;
	private char[] m_placeName;
}
