/*
 * Holds one address range as mutable state. The two house ends and the two ZIP+4 ends are created
 * with the object and never replaced, so their getters always hand out the same instances for
 * callers to fill in place. The place name and the three int codes are set and read directly.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.info;

/**
 * An address range of a DBQ street segment, as read by DBQRangeReader.
 */
public class DBQRangeInfo
{
	private final DBQRangeHouseInfo m_lowHouse = new DBQRangeHouseInfo();
	private final DBQRangeHouseInfo m_highHouse = new DBQRangeHouseInfo();
	private final DBQZip4Info m_lowZip4 = new DBQZip4Info();
	private final DBQZip4Info m_highZip4 = new DBQZip4Info();
	/**
	 * Stays null until setPlaceName is called, and the array is stored as given.
	 */
	private char[] m_placeName;
	private int m_oddEven;
	private int m_leftRight;
	private int m_lastLineNumber;

	public DBQRangeHouseInfo getLowHouse()
	{
		return m_lowHouse;
	}

	public DBQRangeHouseInfo getHighHouse()
	{
		return m_highHouse;
	}

	public DBQZip4Info getLowZip4Info()
	{
		return m_lowZip4;
	}

	public DBQZip4Info getHighZip4Info()
	{
		return m_highZip4;
	}

	public void setPlaceName(char[] placeName)
	{
		m_placeName = placeName;
	}

	public char[] getPlaceName()
	{
		return m_placeName;
	}

	public void setOddEven(int code)
	{
		m_oddEven = code;
	}

	public int getOddEven()
	{
		return m_oddEven;
	}

	public void setLeftRight(int code)
	{
		m_leftRight = code;
	}

	public int getLeftRight()
	{
		return m_leftRight;
	}

	public void setLastLineNumber(int lastLineNumber)
	{
		m_lastLineNumber = lastLineNumber;
	}

	public int getLastLineNumber()
	{
		return m_lastLineNumber;
	}
}
