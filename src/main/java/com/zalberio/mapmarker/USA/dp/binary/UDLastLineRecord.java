/*
 * Holds a last-line key, city name and state, each starting as an empty string, so getters return
 * non-null until a setter is given null. City abbreviations are dropped.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

public class UDLastLineRecord implements ILastLineRecord, IDataSourceRecord, IDataSourceRecordObjects 
{
	/**
	 * UDLastLineRecordComparator calls compareTo on this key, so a null key makes sorting throw.
	 */
	private String m_lastLineKey = new String();
    private String m_cityName = new String();
    private String m_state = new String();
    
    public UDLastLineRecord()
    {
        
    }
	
	@Override
	public void setLastLineKey(String lastLineKey) {
		m_lastLineKey = lastLineKey;
	}

	@Override
	public String getLastLineKey() {
		return m_lastLineKey ;
	}

    @Override
    public void setState(String state)
    {
        m_state = state;
    }

    @Override
    public String getState()
    {
        return m_state;
    }

    @Override
    public void setCityName(String cityName)
    {
        m_cityName = cityName;
    }

    @Override
    public String getCityName()
    {
        return m_cityName;
    }

    /**
     * City abbreviations are not kept by this record.
     */
    @Override
    public void setCityAbbr(String cityAbbr)
    {

    }

    /**
     * City abbreviations are not kept by this record.
     * @return always null
     */
    @Override
    public String getCityAbbr()
    {
        return null;
    }
}
