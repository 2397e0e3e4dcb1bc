/*
 * Holds one address range as read by the package's readers: low and high house and ZIP+4 records,
 * a place name, odd/even and left/right codes, a units flag and CASS info. Package-private setters
 * mean only code in this package fills it, while public getters expose the result.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class RangeInfo
{
	RangeInfo()
	{
	}
	
	public RangeHouseInfo getLowHouse()
	{
		return m_lowHouse;
	}
	
	public RangeHouseInfo getHighHouse()
	{
		return m_highHouse;
	}
	
	void setHasRangeUnits(boolean hasUnits)
	{
		m_bRangeUnits = hasUnits;
	}
	boolean hasRangeUnits()
	{
		return m_bRangeUnits;
	}
	
	public Zip4Info getLowZip4Info()
	{
		return m_lowZip4;
	}
	
	public Zip4Info getHighZip4Info()
	{
		return m_highZip4;
	}
	
	/**
	 * Created on first request and reused afterwards, so callers may fill the returned object in
	 * place and later reads see those changes.
	 */
	public RangeCASSInfo getCASSInfo()
	{
		if (m_CASSInfo == null)
		{
			m_CASSInfo = new RangeCASSInfo();
		}
		return m_CASSInfo;
	}

	void setPlaceName(char[] placeName)
	{
		m_placeName = placeName;
	}

	public char[] getPlaceName()
	{
		return m_placeName;
	}
	
	void setOddEven(int code)
	{
		m_oddEven = code;
	}
	
	public int getOddEven()
	{
		return m_oddEven;
	}
	
	void setLeftRight(int code)
	{
		m_leftRight = code;
	}
	
	int getLeftRight()
	{
		return m_leftRight;
	}
	
	private RangeHouseInfo m_lowHouse;
	private RangeHouseInfo m_highHouse;
	private boolean m_bRangeUnits;
	private Zip4Info m_lowZip4 = new Zip4Info();
	private Zip4Info m_highZip4 = new Zip4Info();
	private RangeCASSInfo m_CASSInfo;
	private char[] m_placeName;
	private int m_oddEven;
	private int m_leftRight;
	{
		// This instance initializer runs before the constructor body, so both house getters return
		// a non-null object from the start, just as the two ZIP+4 fields do through their
		// initializers.
		m_lowHouse = new RangeHouseInfo();
		m_highHouse = new RangeHouseInfo();
	}
}
