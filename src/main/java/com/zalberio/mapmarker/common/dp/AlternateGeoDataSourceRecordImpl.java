/*
 * Reads the four alternate area names of one named-field source record, each from the column that
 * its own field key stands for. The record and the keys are fixed at construction, and each query
 * goes back to the record.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * The alternate area names of a named-field record, read from the columns mapped to the given
 * field keys.
 */
public class AlternateGeoDataSourceRecordImpl implements IAlternateGeoDataSourceRecord
{
    /**
     * The record read on every call; values are not cached here.
     */
    private INamedFieldDataSourceRecord m_record;
    /**
     * Slot n of the alternate names reads the column of key n, so passing the keys in another
     * order swaps the names.
     */
    private String m_altAreaName1Key;
    private String m_altAreaName2Key;
    private String m_altAreaName3Key;
    private String m_altAreaName4Key;

    public AlternateGeoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String altAreaName1Key,
                                            String altAreaName2Key, String altAreaName3Key, String altAreaName4Key)
    {
        m_record = record;
        m_altAreaName1Key = altAreaName1Key;
        m_altAreaName2Key = altAreaName2Key;
        m_altAreaName3Key = altAreaName3Key;
        m_altAreaName4Key = altAreaName4Key;
    }

    /**
     * Both the presence test and the read are delegated to static helpers of
     * GeoDataSourceRecordImpl, given the record and this slot's key.
     */
    public boolean hasAlternateAreaName1() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_altAreaName1Key); }
    public String getAlternateAreaName1() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_altAreaName1Key); }
    public boolean hasAlternateAreaName2() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_altAreaName2Key); }
    public String getAlternateAreaName2() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_altAreaName2Key); }
    public boolean hasAlternateAreaName3() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_altAreaName3Key); }
    public String getAlternateAreaName3() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_altAreaName3Key); }
    public boolean hasAlternateAreaName4() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_altAreaName4Key); }
    public String getAlternateAreaName4() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_altAreaName4Key); }
}
