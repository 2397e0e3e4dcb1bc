package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;

/**
 * Post info record with its country and the country's alternate names. The array setter keeps the
 * array passed in and the getter returns that same array.
 */
public class XWG_PostInfoRecord extends PostInfoRecord
{
    private String m_country;
    private String [] m_alternateCountryArray;

    public String getCountry()
    {
        return m_country;
    }

    public void setCountry(String country)
    {
        m_country = country;
    }

    public void setAlternateCountryArray(String[] alternates)
    {
        m_alternateCountryArray = alternates;
    }

    public String[] getAlternateCountryArray()
    {
        return m_alternateCountryArray;
    }
}
