/*
 * Serves a street segment's left and right area names and post codes by delegating each has/get
 * pair to one of four component records, serves points from a geographic record, and returns the
 * range list given to the constructor. Subclasses must assign the protected component fields
 * before any accessor is called; an unassigned field makes its accessors throw
 * NullPointerException. Each has/get pair reads the same component, so callers can test has before
 * calling get.
 */
package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

public abstract class AbstractSegmentDataSourceRecord implements ISegmentDataSourceRecord
{
    /**
     * Constructor
     * 
     * @param rangeRecords The range records of the segment
     */
    protected AbstractSegmentDataSourceRecord (ArrayList rangeRecords)
    {
        // The caller's list is kept by reference, so getRanges returns that same object and later
        // changes to it show through.
        m_rangeRecords = rangeRecords;
    }
    
    /**
     * Left-side area names one to four all read from m_leftGeo.
     */
    public boolean hasLeftAreaName1 () throws DataSourceException
    {
        return m_leftGeo.hasAreaName1 ();
    }

    public String getLeftAreaName1 () throws DataSourceException
    {
        return m_leftGeo.getAreaName1 ();
    }

    public boolean hasLeftAreaName2 () throws DataSourceException
    {
        return m_leftGeo.hasAreaName2 ();
    }

    public String getLeftAreaName2 () throws DataSourceException
    {
        return m_leftGeo.getAreaName2 ();
    }

    public boolean hasLeftAreaName3 () throws DataSourceException
    {
        return m_leftGeo.hasAreaName3 ();
    }

    public String getLeftAreaName3 () throws DataSourceException
    {
        return m_leftGeo.getAreaName3 ();
    }

    public boolean hasLeftAreaName4 () throws DataSourceException
    {
        return m_leftGeo.hasAreaName4 ();
    }

    public String getLeftAreaName4 () throws DataSourceException
    {
        return m_leftGeo.getAreaName4 ();
    }

    /**
     * Left-side post codes one and two read from m_leftPostal.
     */
    public boolean hasLeftPostCode1 () throws DataSourceException
    {
        return m_leftPostal.hasPostCode1 ();
    }

    public String getLeftPostCode1 () throws DataSourceException
    {
        return m_leftPostal.getPostCode1 ();
    }

    public boolean hasLeftPostCode2 () throws DataSourceException
    {
        return m_leftPostal.hasPostCode2 ();
    }

    public String getLeftPostCode2 () throws DataSourceException
    {
        return m_leftPostal.getPostCode2 ();
    }

    /**
     * Right-side accessors mirror the left ones but read m_rightGeo and m_rightPostal; a subclass
     * may point both sides at one record when the data has only one value.
     */
    public boolean hasRightAreaName1 () throws DataSourceException
    {
        return m_rightGeo.hasAreaName1 ();
    }

    public String getRightAreaName1 () throws DataSourceException
    {
        return m_rightGeo.getAreaName1 ();
    }

    public boolean hasRightAreaName2 () throws DataSourceException
    {
        return m_rightGeo.hasAreaName2 ();
    }

    public String getRightAreaName2 () throws DataSourceException
    {
        return m_rightGeo.getAreaName2 ();
    }

    public boolean hasRightAreaName3 () throws DataSourceException
    {
        return m_rightGeo.hasAreaName3 ();
    }

    public String getRightAreaName3 () throws DataSourceException
    {
        return m_rightGeo.getAreaName3 ();
    }

    public boolean hasRightAreaName4 () throws DataSourceException
    {
        return m_rightGeo.hasAreaName4 ();
    }

    public String getRightAreaName4 () throws DataSourceException
    {
        return m_rightGeo.getAreaName4 ();
    }

    public boolean hasRightPostCode1 () throws DataSourceException
    {
        return m_rightPostal.hasPostCode1 ();
    }

    public String getRightPostCode1 () throws DataSourceException
    {
        return m_rightPostal.getPostCode1 ();
    }

    public boolean hasRightPostCode2 () throws DataSourceException
    {
        return m_rightPostal.hasPostCode2 ();
    }

    public String getRightPostCode2 () throws DataSourceException
    {
        return m_rightPostal.getPostCode2 ();
    }

    /**
     * Points come only from the geographic component; ranges come from the constructor's list.
     */
    public ArrayList getPoints () throws DataSourceException
    {
        return m_geography.getPoints ();
    }

    /**
     * Reads no component, so unlike the other accessors it cannot fail on an unassigned field.
     */
    public ArrayList getRanges () throws DataSourceException
    {
        return m_rangeRecords;
    }
    
    /**
     * Component records filled in by subclasses; nothing here assigns them.
     */
    protected IGeoDataSourceRecord         m_leftGeo;
    protected IGeoDataSourceRecord         m_rightGeo;
    protected IPostalDataSourceRecord      m_leftPostal;
    protected IPostalDataSourceRecord      m_rightPostal;
    protected IGeographicSegmentDataSourceRecord m_geography;
    protected ArrayList                    m_rangeRecords;
}
