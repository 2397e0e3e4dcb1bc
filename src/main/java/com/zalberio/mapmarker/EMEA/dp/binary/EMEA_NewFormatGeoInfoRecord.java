/*
 * Carries the EMEA additions to a GeoInfo record: short names for area levels 3 and 4, a postcode,
 * and four arrays of alternate area names. EMEA_NewFormatGeoInfoPreLoadedDataHelper fills it from
 * stored slots, and EMEA_NewFormatStreetBuilder.populateLocalGeoInfo writes it back out.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * An EMEA subclass of GeoInfoRecord
 * 
 */
public class EMEA_NewFormatGeoInfoRecord extends GeoInfoRecord 
{
  private String m_areaName3Short;
  private String m_areaName4Short;
  private String m_postCode;
  
  /**
   * Each array stays null until set; the street builder writes a blob only for a non-null array,
   * so null means no alternates while an empty array is still stored.
   */
  private String[] m_altAreaName1Array;
  private String[] m_altAreaName2Array;
  private String[] m_altAreaName3Array;
  private String[] m_altAreaName4Array;

  public EMEA_NewFormatGeoInfoRecord()
  {
    super();
  }

  public void setAreaName3Short(String pAreaName3Short)
  {
    m_areaName3Short = pAreaName3Short;
  }

  public String getAreaName3Short() 
  {
    return m_areaName3Short;
  }

  public void setAreaName4Short(String pAreaName4Short)
  {
    m_areaName4Short = pAreaName4Short;
  }
            
  public String getAreaName4Short() 
  {
    return m_areaName4Short;
  }

  public void setPostCode(String pPostCode)
  {
    m_postCode = pPostCode; 
  }
 
  public String getPostCode()
  {
    return m_postCode;
  }

  /**
   * Setters keep the caller's array reference, so later changes to that array show up in the
   * record.
   */
  public void setAltAreaName1Array(String[] pAltAreaName1Array)
  {
    m_altAreaName1Array = pAltAreaName1Array;
  }
  
  public String[] getAltAreaName1Array()
  {
    return m_altAreaName1Array;
  }

  public void setAltAreaName2Array(String[] pAltAreaName2Array)
  {
    m_altAreaName2Array = pAltAreaName2Array;
  }
  
  public String[] getAltAreaName2Array()
  {
    return m_altAreaName2Array;
  }
  
  public void setAltAreaName3Array(String[] pAltAreaName3Array)
  {
    m_altAreaName3Array = pAltAreaName3Array;
  }

  public String[] getAltAreaName3Array()
  {
    return m_altAreaName3Array;
  }

  public void setAltAreaName4Array(String[] pAltAreaName4Array)
  {
    m_altAreaName4Array = pAltAreaName4Array;
  }
  
  public String[] getAltAreaName4Array()
  {
    return m_altAreaName4Array;
  }
}
