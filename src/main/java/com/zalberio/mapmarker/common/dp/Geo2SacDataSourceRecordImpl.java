/*
 * Adapts one named-field source row to the geo2sac record interface by building two views over
 * that same row: one reads the area names and the other the alternate area names, each through
 * fixed field keys. Every has and get method just forwards to one of the two views. Whether a name
 * exists therefore depends only on whether the row maps the matching key to a column.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * A geo2sac record of a named-field source: its columns are mapped by the keys
 * geo2sac_areaName1..4 and geo2sac_altAreaName1..4.
 */
public class Geo2SacDataSourceRecordImpl implements IGeo2SacDataSourceRecord
{
    /**
     * Backed by GeoDataSourceRecordImpl, so hasAreaNameN is true only when the row maps the key to
     * a column, and getAreaNameN returns null when it does not.
     */
    private IGeoDataSourceRecord m_geoRecord;
    private IAlternateGeoDataSourceRecord m_alternateGeoRecord;

    public Geo2SacDataSourceRecordImpl(INamedFieldDataSourceRecord record)
    {
        // The keys are fixed here, so a source whose field mapping lacks, for example,
        // geo2sac_areaName3 gives false and null for name 3 instead of failing.
        m_geoRecord = new GeoDataSourceRecordImpl(record, "geo2sac_areaName1", "geo2sac_areaName2",
                                                  "geo2sac_areaName3", "geo2sac_areaName4");
        m_alternateGeoRecord = new AlternateGeoDataSourceRecordImpl(record, "geo2sac_altAreaName1", "geo2sac_altAreaName2",
                                                                    "geo2sac_altAreaName3", "geo2sac_altAreaName4");
    }

    /**
     * A has method only says the key is mapped and says nothing about the value, so callers test
     * the string as well, as the geo info convertor does with stringExists.
     */
    public boolean hasAreaName1() throws DataSourceException { return m_geoRecord.hasAreaName1(); }
    public String getAreaName1() throws DataSourceException { return m_geoRecord.getAreaName1(); }
    public boolean hasAreaName2() throws DataSourceException { return m_geoRecord.hasAreaName2(); }
    public String getAreaName2() throws DataSourceException { return m_geoRecord.getAreaName2(); }
    public boolean hasAreaName3() throws DataSourceException { return m_geoRecord.hasAreaName3(); }
    public String getAreaName3() throws DataSourceException { return m_geoRecord.getAreaName3(); }
    public boolean hasAreaName4() throws DataSourceException { return m_geoRecord.hasAreaName4(); }
    public String getAreaName4() throws DataSourceException { return m_geoRecord.getAreaName4(); }

    public boolean hasAlternateAreaName1() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName1(); }
    public String getAlternateAreaName1() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName1(); }
    public boolean hasAlternateAreaName2() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName2(); }
    public String getAlternateAreaName2() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName2(); }
    public boolean hasAlternateAreaName3() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName3(); }
    public String getAlternateAreaName3() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName3(); }
    public boolean hasAlternateAreaName4() throws DataSourceException { return m_alternateGeoRecord.hasAlternateAreaName4(); }
    public String getAlternateAreaName4() throws DataSourceException { return m_alternateGeoRecord.getAlternateAreaName4(); }
}
