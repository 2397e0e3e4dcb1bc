package com.zalberio.mapmarker.USA.dp.DBQ.info;

/**
 * The ZIP+4 add-on of a DBQ range: a number, or a string when it is not numeric.
 */
public class DBQZip4Info
{
	private int m_number;
	private char[] m_str;
	/** Selects whether m_str or m_number holds the add-on. */
	private boolean m_bStr;

	/**
	 * The char array is shared with source, not duplicated.
	 */
	public void copy(DBQZip4Info source)
	{
		m_number = source.m_number;
		m_str = source.m_str;
		m_bStr = source.m_bStr;
	}

	public void setNumber(int number)
	{
		m_number = number;
	}

	public int getNumber()
	{
		return m_number;
	}

	public void setStr(char[] chars)
	{
		m_str = chars;
	}

	public char[] getStr()
	{
		return m_str;
	}

	public void setIsStr(boolean bStr)
	{
		m_bStr = bStr;
	}

	public boolean isStr()
	{
		return m_bStr;
	}
}
