/*
 * Holds one geoinfo record's extra fields: alternate names for each of the four area levels, a
 * country and its alternates, a post code, a city rank byte and a record ID. Each getter and
 * setter reads or writes its field directly, and arrays are kept by reference rather than copied.
 * In getGeoInfoCandidates the record ID is set to the file offset the record was read from.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

public class XWG_GeoInfoRecord extends GeoInfoRecord
{
    private String [] m_altAreaName1Array;
    private String [] m_altAreaName2Array;
    private String [] m_altAreaName3Array;
    private String [] m_altAreaName4Array;
    private String m_country;
    private String [] m_alternateCountryArray;
    private String m_postCode;
    /**
     * Zero until setCityRank is called.
     */
    private byte m_CityRank = 0;
    /**
     * Zero until set; the fetcher's bulk read stores the record's data file offset here.
     */
    private long recordID;
    
    
    public String [] getAltAreaName1Array()
    {
        return m_altAreaName1Array;
    }

    /**
     * The array is kept as passed, so later changes to it by the caller show through the getter.
     */
    public void setAltAreaName1Array(String [] altAreaName1Array)
    {
        m_altAreaName1Array = altAreaName1Array;
    }

    public String [] getAltAreaName2Array()
    {
        return m_altAreaName2Array;
    }

    public void setAltAreaName2Array(String [] alternates)
    {
        m_altAreaName2Array = alternates;
    }

    public String [] getAltAreaName3Array()
    {
        return m_altAreaName3Array;
    }

    public void setAltAreaName3Array(String [] alternates)
    {
        m_altAreaName3Array = alternates;
    }

    public String [] getAltAreaName4Array()
    {
        return m_altAreaName4Array;
    }

    public void setAltAreaName4Array(String [] alternates)
    {
        m_altAreaName4Array = alternates;
    }

    public String getPostCode()
    {
        return m_postCode;
    }

    public void setPostCode(String postCode)
    {
       m_postCode = postCode;
    }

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
    public void setCityRank(byte cityRank)
    {
        m_CityRank = cityRank;
    }

    public byte getCityRank()
    {
        return m_CityRank;
    }

   public long getRecordID()
   {
      return recordID;
   }

   public void setRecordID(long recordID)
   {
      this.recordID = recordID;
   }

}
