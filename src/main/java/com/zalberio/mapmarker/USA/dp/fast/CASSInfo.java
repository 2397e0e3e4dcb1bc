/*
 * Mutable holder for one record's type char, alt-base flag, LACS flag and carrier route; every
 * setter except setLACS is package-private, so only this package can fill in the other fields.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class CASSInfo
{
	private char	m_recordType;
	private boolean m_altBase;
	private boolean m_LACS;
	private int		m_carrierRoute;
		
	CASSInfo()
	{}

	void setRecordType(char recordType)
	{
		m_recordType = recordType;
	}
	public char getRecordType()
	{
		return(m_recordType);
	}
	
	void setAltBase(boolean altBase)
	{
		m_altBase = altBase;
	}
	public boolean getAltBase()
	{
		return(m_altBase);
	}
	
	public void setLACS(boolean lacs)
	{
		m_LACS = lacs;
	}
	public boolean getLACS()
	{
		return(m_LACS);
	}
	
	void setCarrierRoute(int carrierRoute)
	{
		m_carrierRoute = carrierRoute;
	}
	public int getCarrierRoute()
	{
		return(m_carrierRoute);
	}
	
	/**
	 * Copies only the record type, alt-base and LACS flags; this object keeps its own carrier
	 * route.
	 */
	void copy(CASSInfo copyFrom)
	{
		m_recordType = copyFrom.m_recordType;
		m_altBase = copyFrom.m_altBase;
		m_LACS = copyFrom.m_LACS;
	}
	
	/**
	 * Overloads Object.equals instead of overriding it, so collections calling equals(Object)
	 * still use identity; carrier route takes no part.
	 */
	boolean equals(CASSInfo dataRecord)
	{
		return(m_recordType == dataRecord.m_recordType
				&& m_altBase == dataRecord.m_altBase
				&& m_LACS == dataRecord.m_LACS);
	}
}
