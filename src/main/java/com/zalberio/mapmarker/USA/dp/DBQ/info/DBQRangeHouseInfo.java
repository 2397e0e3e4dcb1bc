package com.zalberio.mapmarker.USA.dp.DBQ.info;

import com.zalberio.mapmarker.common.ParsedNumber;

/**
 * A house number of a DBQ range. The alpha type sets the layout: 0 (no alpha part read) and 1 are
 * number only, 2 is alpha then number, 3 is number then alpha, 4 is the alpha string alone (the reader stores the packed
 * type plus one).
 */
public class DBQRangeHouseInfo
{
	private int m_alphaType;
	private int m_number;
	private char[] m_alpha;

	public void setAlphaType(int alphaType)
	{
		m_alphaType = alphaType;
	}

	public int getAlphaType()
	{
		return m_alphaType;
	}

	public void setNumber(int number)
	{
		m_number = number;
	}

	public int getNumber()
	{
		return m_number;
	}

	public void setAlpha(char[] alpha)
	{
		m_alpha = alpha;
	}

	public char[] getAlpha()
	{
		return m_alpha;
	}

	/**
	 * @return the house number with its alpha part; null for an unknown alpha type
	 */
	public ParsedNumber toParsedNumber()
	{
		switch (m_alphaType)
		{
			case 0:
			case 1:
				return new ParsedNumber(m_number);
			case 2:
				return new ParsedNumber(new StringBuffer().append(m_alpha).append(m_number).toString());
			case 3:
				return new ParsedNumber(new StringBuffer().append(m_number).append(m_alpha).toString());
			case 4:
				return new ParsedNumber(new String(m_alpha));
		}
		return null;
	}
}
