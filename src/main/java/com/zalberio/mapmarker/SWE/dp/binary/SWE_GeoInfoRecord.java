package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Geoinfo record holding, beside the base area names, the Swedish alternate names of each
 * area level as arrays (the data builders split the '/'-separated alternates into them).
 */
public class SWE_GeoInfoRecord extends GeoInfoRecord
{
    private String[] m_altAreaName1Array;
    private String[] m_altAreaName2Array;
    private String[] m_altAreaName3Array;
    private String[] m_altAreaName4Array;

    public String[] getAltAreaName1Array()
    {
        return m_altAreaName1Array;
    }

    public void setAltAreaName1Array(String[] altAreaNames)
    {
        m_altAreaName1Array = altAreaNames;
    }

    public String[] getAltAreaName2Array()
    {
        return m_altAreaName2Array;
    }

    public void setAltAreaName2Array(String[] altAreaNames)
    {
        m_altAreaName2Array = altAreaNames;
    }

    public String[] getAltAreaName3Array()
    {
        return m_altAreaName3Array;
    }

    public void setAltAreaName3Array(String[] altAreaNames)
    {
        m_altAreaName3Array = altAreaNames;
    }

    public String[] getAltAreaName4Array()
    {
        return m_altAreaName4Array;
    }

    public void setAltAreaName4Array(String[] altAreaNames)
    {
        m_altAreaName4Array = altAreaNames;
    }
}
