package com.zalberio.mapmarker.common.dp;

/**
 * The area names of a named-field record. Each name is read from the column that the record maps
 * to the given field key; a key with no column has no value.
 */
public class GeoDataSourceRecordImpl implements IGeoDataSourceRecord
{
    private INamedFieldDataSourceRecord m_record;
    private String m_areaName1Key;
    private String m_areaName2Key;
    private String m_areaName3Key;
    private String m_areaName4Key;

    public GeoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String areaName1Key, String areaName2Key,
                                   String areaName3Key, String areaName4Key)
    {
        m_record = record;
        m_areaName1Key = areaName1Key;
        m_areaName2Key = areaName2Key;
        m_areaName3Key = areaName3Key;
        m_areaName4Key = areaName4Key;
    }

    public boolean hasAreaName1() throws DataSourceException { return hasValue(m_record, m_areaName1Key); }
    public String getAreaName1() throws DataSourceException { return getValue(m_record, m_areaName1Key); }
    public boolean hasAreaName2() throws DataSourceException { return hasValue(m_record, m_areaName2Key); }
    public String getAreaName2() throws DataSourceException { return getValue(m_record, m_areaName2Key); }
    public boolean hasAreaName3() throws DataSourceException { return hasValue(m_record, m_areaName3Key); }
    public String getAreaName3() throws DataSourceException { return getValue(m_record, m_areaName3Key); }
    public boolean hasAreaName4() throws DataSourceException { return hasValue(m_record, m_areaName4Key); }
    public String getAreaName4() throws DataSourceException { return getValue(m_record, m_areaName4Key); }

    /**
     * @return true when the key is mapped to a column of the record
     */
    static boolean hasValue(INamedFieldDataSourceRecord record, String fieldKey)
    {
        return fieldKey != null && record.hasField(fieldKey);
    }

    /**
     * @return the string value of the column mapped to the key, or null when there is none
     */
    static String getValue(INamedFieldDataSourceRecord record, String fieldKey) throws DataSourceException
    {
        if (!hasValue(record, fieldKey))
        {
            return null;
        }
        return record.getFieldStringValue(record.getFieldName(fieldKey));
    }
}
