package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.IDataGeographyInfo;

/**
 * This is the base class for a data geography item.  This class knows how to compare
 * its self to another data geography item (using the state name).
 */
public class USA_DataGeographyInfo implements IDataGeographyInfo, Comparable
{
	private String	m_state;	
	
	protected USA_DataGeographyInfo (String state)
	{
		m_state = state;
	}

	public String getInfoDescription()
    { 
        return m_state; 
    }

	/**
	 * Orders by the state string in case-sensitive String order. Another type throws
	 * ClassCastException, and a null state throws NullPointerException.
	 */
	public int compareTo(Object compareMe)
	{
		USA_DataGeographyInfo countyInfo = (USA_DataGeographyInfo)compareMe;
		return m_state.compareTo(countyInfo.m_state);
	}

	public boolean equals(Object compareMe)
	{
		return compareTo(compareMe) == 0;
	}

	public String getState()
	{
		return m_state;
	}

}
