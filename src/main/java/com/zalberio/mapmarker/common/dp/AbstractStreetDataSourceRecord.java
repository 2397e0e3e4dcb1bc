/*
 * Serves a street record's fields by delegation: left and right SAC queries go to two SAC records,
 * the four generic fields and the main and alternate addresses go to one address record, and the
 * segment record is returned as is. Subclasses must assign the four protected fields before any
 * accessor is used; an unassigned field makes its accessors throw NullPointerException. A static
 * helper writes a template of every street mapping property, each set to NONE, with comment lines
 * that note which mappings are required and how single-valued columns should be mapped.
 */
package com.zalberio.mapmarker.common.dp;

import java.io.PrintWriter;

public abstract class AbstractStreetDataSourceRecord implements IStreetDataSourceRecord
{
    /**
     * Each side's SAC has/get pair reads its own SAC record; the value comes back as an int, not a
     * string.
     */
    public boolean hasLeftSAC () throws DataSourceException
    {
        return m_leftSacRecord.hasSac ();
    }
    
    public int getLeftSAC () throws DataSourceException
    {
        return m_leftSacRecord.getSac ();
    }
    
    public boolean hasRightSAC () throws DataSourceException
    {
        return m_rightSacRecord.hasSac ();
    }
    
    public int getRightSAC () throws DataSourceException
    {
        return m_rightSacRecord.getSac ();
    }
    
    /**
     * The generic fields and both addresses all come from m_addressRecord.
     */
    public boolean hasGenericField1 () throws DataSourceException
    {
        return m_addressRecord.hasGenericField1 ();
    }
    
    public String getGenericField1 () throws DataSourceException
    {
        return m_addressRecord.getGenericField1 ();
    }
    
    public boolean hasGenericField2 () throws DataSourceException
    {
        return m_addressRecord.hasGenericField2 ();
    }
    
    public String getGenericField2 () throws DataSourceException
    {
        return m_addressRecord.getGenericField2 ();
    }
    
    public boolean hasGenericField3 () throws DataSourceException
    {
        return m_addressRecord.hasGenericField3 ();
    }
    
    public String getGenericField3 () throws DataSourceException
    {
        return m_addressRecord.getGenericField3 ();
    }
    
    public boolean hasGenericField4 () throws DataSourceException
    {
        return m_addressRecord.hasGenericField4 ();
    }
    
    public String getGenericField4 () throws DataSourceException
    {
        return m_addressRecord.getGenericField4 ();
    }
    
    public boolean hasMainAddress () throws DataSourceException
    {
        return m_addressRecord.hasMainAddress ();
    }
    
    public String getMainAddress () throws DataSourceException
    {
        return m_addressRecord.getMainAddress ();
    }
    
    public boolean hasAlternateMainAddress () throws DataSourceException
    {
        return m_addressRecord.hasAlternateMainAddress ();
    }
    
    public String getAlternateMainAddress () throws DataSourceException
    {
        return m_addressRecord.getAlternateMainAddress ();
    }
    
    /**
     * The segment is returned as assigned, so its area, post code, point and range data are read
     * through that object.
     */
    public ISegmentDataSourceRecord getSegment () throws DataSourceException
    {
        return m_segmentRecord;
    }

    /**
     * Set by subclasses; a subclass may share one SAC record between both sides.
     */
    protected ISacDataSourceRecord      m_leftSacRecord;
    protected ISacDataSourceRecord      m_rightSacRecord;
    protected IAddressDataSourceRecord  m_addressRecord;
    protected ISegmentDataSourceRecord  m_segmentRecord;
    
    /**
     * Writes lines in java.util.Properties format, where lines that start with # are read as
     * comments. The writer is neither flushed nor closed here, so the caller keeps ownership of
     * it.
     */
    protected static void writeSampleProperties (PrintWriter writer)
    {
        // At least one of the two SAC mappings has to name a column; NONE on both leaves no SAC.
        writer.println ("## street_leftSac or street_rightSac must be defined");
        writer.println ("street_leftSac=NONE");
        writer.println ("street_rightSac=NONE");
        writer.println ("street_genericField1=NONE");
        writer.println ("street_genericField2=NONE");
        writer.println ("street_genericField3=NONE");
        writer.println ("street_genericField4=NONE");
        // The main address is the one street field the template marks as required.
        writer.println ("## street_mainAddress must be defined");
        writer.println ("street_mainAddress=NONE");
        writer.println ("street_alternateMainAddress=NONE");
        // When the data has a single area name or post code column, both sides map to it so left
        // and right read the same value.
        writer.println ("## The left and right areaName and postcode fields should be mapped to the same column in the case where only one is available");
        writer.println ("street_leftPostCode1=NONE");
        writer.println ("street_leftPostCode2=NONE");
        writer.println ("street_leftAreaName1=NONE");
        writer.println ("street_leftAreaName2=NONE");
        writer.println ("street_leftAreaName3=NONE");
        writer.println ("street_leftAreaName4=NONE");
        writer.println ("street_rightPostCode1=NONE");
        writer.println ("street_rightPostCode2=NONE");
        writer.println ("street_rightAreaName1=NONE");
        writer.println ("street_rightAreaName2=NONE");
        writer.println ("street_rightAreaName3=NONE");
        writer.println ("street_rightAreaName4=NONE");
        // Each side gets from and to house numbers, a range status holding odd/even information
        // and a place name.
        writer.println ("street_fromLeft=NONE");
        writer.println ("street_toLeft=NONE");
        writer.println ("## The street_leftRangeStatus field should contain odd/even information");
        writer.println ("street_leftRangeStatus=NONE");
        writer.println ("street_leftPlaceName=NONE");
        writer.println ("street_fromRight=NONE");
        writer.println ("street_toRight=NONE");
        writer.println ("## The street_rightRangeStatus field should contain odd/even information");
        writer.println ("street_rightRangeStatus=NONE");
        writer.println ("street_rightPlaceName=NONE");
        // Unit ranges mirror the house-number keys: low and high unit, unit type and unit place
        // name for each side.
        writer.println ("street_leftLowUnit=NONE");
        writer.println ("street_leftHighUnit=NONE");
        writer.println ("street_leftUnitType=NONE");
        writer.println ("street_leftUnitPlaceName=NONE");
        writer.println ("street_rightLowUnit=NONE");
        writer.println ("street_rightHighUnit=NONE");
        writer.println ("street_rightUnitType=NONE");
        writer.println ("street_rightUnitPlaceName=NONE");
    }
}
