/*
 * Presents one geo info source record as three part records. Every area name query goes to the geo
 * record, every alternate area name query to the alternate geo record, and every centroid and
 * precision query to the centroid record. The class only forwards calls and holds no values of its
 * own.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * A geo info record made of its parts: the area names, the alternate area names and the
 * centroid, each read by its own record.
 */
public abstract class AbstractGeoInfoDataSourceRecord implements IGeoInfoDataSourceRecord
{
    /**
     * Nothing here assigns the three parts, so a subclass must set each one before its accessors
     * are used; a call through a null part throws NullPointerException.
     */
    protected IGeoDataSourceRecord m_geoRecord;
    protected IAlternateGeoDataSourceRecord m_alternateGeoRecord;
    protected ICentroidDataSourceRecord m_centroidRecord;

    /**
     * Each has/get pair for names 1 to 4 goes to the method of the same number on the geo record,
     * and any DataSourceException it throws passes straight through.
     */
    public boolean hasAreaName1() throws DataSourceException { return m_geoRecord.hasAreaName1(); }
    public String getAreaName1() throws DataSourceException { return m_geoRecord.getAreaName1(); }
    public boolean hasAreaName2() throws DataSourceException { return m_geoRecord.hasAreaName2(); }
    public String getAreaName2() throws DataSourceException { return m_geoRecord.getAreaName2(); }
    public boolean hasAreaName3() throws DataSourceException { return m_geoRecord.hasAreaName3(); }
    public String getAreaName3() throws DataSourceException { return m_geoRecord.getAreaName3(); }
    public boolean hasAreaName4() throws DataSourceException { return m_geoRecord.hasAreaName4(); }
    public String getAreaName4() throws DataSourceException { return m_geoRecord.getAreaName4(); }

    /**
     * The alternate names follow the same pattern against the alternate geo record.
     */
    public boolean hasAlternateAreaName1() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName1(); }
    public String getAlternateAreaName1() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName1(); }
    public boolean hasAlternateAreaName2() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName2(); }
    public String getAlternateAreaName2() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName2(); }
    public boolean hasAlternateAreaName3() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName3(); }
    public String getAlternateAreaName3() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName3(); }
    public boolean hasAlternateAreaName4() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName4(); }
    public String getAlternateAreaName4() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName4(); }

    /**
     * Centroid and precision both come from the one centroid record, so whether each is present is
     * decided there.
     */
    public boolean hasCentroid() throws DataSourceException { return m_centroidRecord.hasCentroid(); }
    public DirectPosition getCentroid() throws DataSourceException { return m_centroidRecord.getCentroid(); }
    public boolean hasPrecision() throws DataSourceException { return m_centroidRecord.hasPrecision(); }
    public int getPrecision() throws DataSourceException { return m_centroidRecord.getPrecision(); }
}
