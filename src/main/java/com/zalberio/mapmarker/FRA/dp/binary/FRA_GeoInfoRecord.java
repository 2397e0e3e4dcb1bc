/*
 * A plain data holder that adds French fields to GeoInfoRecord: four original area names, four
 * alternate and four original alternate name arrays, and a post code. Every field starts as null.
 * Each setter stores the reference as given, so arrays are shared with the caller and not copied.
 * FRA_GeoInfoPreLoadedDataHelper fills these fields when it reads a data item and reads them back
 * when it writes one. It also logs toString output when population fails.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Geoinfo record holding the French original and alternate area names
 * and the post code.
 */
public class FRA_GeoInfoRecord extends GeoInfoRecord
{

    /**
     * Original area names, stored as string slots 0x20 to 0x23; they stay null when the data item
     * lacks them.
     */
    private String m_originalAreaName1;
    private String m_originalAreaName2;
    private String m_originalAreaName3;
    private String m_originalAreaName4;

    /**
     * Original alternate names, stored as blobs 0x24 to 0x27; the helper leaves null or empty
     * arrays out of the item.
     */
    private String[] m_originalAltAreaName1Array;
    private String[] m_originalAltAreaName2Array;
    private String[] m_originalAltAreaName3Array;
    private String[] m_originalAltAreaName4Array;

    /**
     * Alternate names, stored as blobs 0x20 to 0x23, a separate slot space from the string ids
     * with the same numbers.
     */
    private String[] m_altAreaName1Array;
    private String[] m_altAreaName2Array;
    private String[] m_altAreaName3Array;
    private String[] m_altAreaName4Array;

    /**
     * Kept as a String so leading zeros survive; the helper parses it to an int on write and pads
     * it to five digits on read, so only digits survive storage.
     */
    private String m_postCode;

    /**
     * Default constructor.
     */
    public FRA_GeoInfoRecord()
    {
    } // constructor

    /**
     * @return String
     */
    public String getOriginalAreaName1()
    {
        return m_originalAreaName1;
    } // getOriginalAreaName1()

    /**
     * @param p_areaName String
     */
    public void setOriginalAreaName1(String p_areaName)
    {
        m_originalAreaName1 = p_areaName;
    } // setOriginalAreaName1(String)

    /**
     * @return String
     */
    public String getOriginalAreaName2()
    {
        return m_originalAreaName2;
    } // getOriginalAreaName2()

    /**
     * @param p_areaName String
     */
    public void setOriginalAreaName2(String p_areaName)
    {
        m_originalAreaName2 = p_areaName;
    } // setOriginalAreaName2(String)

    /**
     * @return String
     */
    public String getOriginalAreaName3()
    {
        return m_originalAreaName3;
    } // getOriginalAreaName3()

    /**
     * @param p_areaName String
     */
    public void setOriginalAreaName3(String p_areaName)
    {
        m_originalAreaName3 = p_areaName;
    } // setOriginalAreaName3(String)

    /**
     * @return String
     */
    public String getOriginalAreaName4()
    {
        return m_originalAreaName4;
    } // getOriginalAreaName4()

    /**
     * @return String[]
     */
    public String[] getOriginalAltAreaName1Array()
    {
        return m_originalAltAreaName1Array;
    } // getOriginalAltAreaName1Array()

    /**
     * @param p_originalAltAreaName1Array String[]
     */
    public void setOriginalAltAreaName1Array(String[] p_originalAltAreaName1Array)
    {
        // Assigns the caller's array directly, so later changes the caller makes to it show
        // through this record.
        m_originalAltAreaName1Array = p_originalAltAreaName1Array;
    } // setOriginalAltAreaName1Array(String[])

    /**
     * @return String[]
     */
    public String[] getOriginalAltAreaName2Array()
    {
        return m_originalAltAreaName2Array;
    } // getOriginalAltAreaName2Array()

    /**
     * @param p_originalAltAreaName2Array String[]
     */
    public void setOriginalAltAreaName2Array(String[] p_originalAltAreaName2Array)
    {
        m_originalAltAreaName2Array = p_originalAltAreaName2Array;
    } // setOriginalAltAreaName2Array(String[])

    /**
     * @return String[]
     */
    public String[] getOriginalAltAreaName3Array()
    {
        return m_originalAltAreaName3Array;
    } // getOriginalAltAreaName3Array()

    /**
     * @param p_originalAltAreaName3Array String[]
     */
    public void setOriginalAltAreaName3Array(String[] p_originalAltAreaName3Array)
    {
        m_originalAltAreaName3Array = p_originalAltAreaName3Array;
    } // setOriginalAltAreaName3Array(String[])

    /**
     * @return String[]
     */
    public String[] getOriginalAltAreaName4Array()
    {
        return m_originalAltAreaName4Array;
    } // getOriginalAltAreaName4Array()

    /**
     * @param p_originalAltAreaName4Array String[]
     */
    public void setOriginalAltAreaName4Array(String[] p_originalAltAreaName4Array)
    {
        m_originalAltAreaName4Array = p_originalAltAreaName4Array;
    } // setOriginalAltAreaName4Array(String[])

    /**
     * @param p_areaName String
     */
    public void setOriginalAreaName4(String p_areaName)
    {
        m_originalAreaName4 = p_areaName;
    } // setOriginalAreaName4(String)

    /**
     * @return String[]
     */
    public String[] getAltAreaName1Array()
    {
        return m_altAreaName1Array;
    } // getAltAreaName1Array()

    /**
     * @param p_altAreaName1Array String[]
     */
    public void setAltAreaName1Array(String[] p_altAreaName1Array)
    {
        m_altAreaName1Array = p_altAreaName1Array;
    } // setAltAreaName1Array(String[])

    /**
     * @return String[]
     */
    public String[] getAltAreaName2Array()
    {
        return m_altAreaName2Array;
    } // getAltAreaName2Array()

    /**
     * @param alternates String[]
     */
    public void setAltAreaName2Array(String[] alternates)
    {
        m_altAreaName2Array = alternates;
    } // setAltAreaName2Array(String[])

    /**
     * @return String[]
     */
    public String[] getAltAreaName3Array()
    {
        return m_altAreaName3Array;
    } // getAltAreaName3Array()

    /**
     * @param alternates String[]
     */
    public void setAltAreaName3Array(String[] alternates)
    {
        m_altAreaName3Array = alternates;
    } // setAltAreaName3Array(String[])

    /**
     * @return String[]
     */
    public String[] getAltAreaName4Array()
    {
        return m_altAreaName4Array;
    } // getAltAreaName4Array()

    /**
     * @param alternates String[]
     */
    public void setAltAreaName4Array(String[] alternates)
    {
        m_altAreaName4Array = alternates;
    } // setAltAreaName4Array(String[])

    /**
     * @return String
     */
    public String getPostCode()
    {
        return m_postCode;
    } // getPostCode()

    /**
     * @param postCode String
     */
    public void setPostCode(String postCode)
    {
        // No check is made here; a value with non-digit characters is only dropped and logged when
        // the helper writes it.
        m_postCode = postCode;
    } // setPostCode(String)

    /**
     * @return String
     */
    @Override
    public String toString()
    {
        // For each level, the original name is shown unless StringUtilities.isEmpty rejects it, in
        // which case the superclass area name is used: a null original with area name "X" prints
        // "AreaName1: X".
        StringBuilder sb = new StringBuilder();
        sb.append("AreaName1: " + (StringUtilities.isEmpty(m_originalAreaName1) ?
                getAreaName1() : m_originalAreaName1) +"\n");
        sb.append("AreaName2: " + (StringUtilities.isEmpty(m_originalAreaName2) ?
                getAreaName2() : m_originalAreaName2) +"\n");
        sb.append("AreaName3: " + (StringUtilities.isEmpty(m_originalAreaName3) ?
                getAreaName3() : m_originalAreaName3) +"\n");
        sb.append("AreaName4: " + (StringUtilities.isEmpty(m_originalAreaName4) ?
                getAreaName4() : m_originalAreaName4) +"\n");
        // An unset post code prints as "null" through string concatenation.
        sb.append("PostCode:  " + getPostCode());
        return sb.toString();
    } // toString()

} // class FRA_GeoInfoRecord
