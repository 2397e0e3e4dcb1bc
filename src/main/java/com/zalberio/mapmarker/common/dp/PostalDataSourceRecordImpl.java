package com.zalberio.mapmarker.common.dp;

/**
 * The postcodes of a named-field record, read from the columns mapped to the given field keys; a
 * null key has no value.
 */
public class PostalDataSourceRecordImpl implements IPostalDataSourceRecord
{
    private INamedFieldDataSourceRecord m_record;
    private String m_postCode1Key;
    private String m_postCode2Key;

    public PostalDataSourceRecordImpl(INamedFieldDataSourceRecord record, String postCode1Key, String postCode2Key)
    {
        m_record = record;
        m_postCode1Key = postCode1Key;
        m_postCode2Key = postCode2Key;
    }

    public boolean hasPostCode1() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_postCode1Key); }
    public String getPostCode1() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_postCode1Key); }
    public boolean hasPostCode2() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_postCode2Key); }
    public String getPostCode2() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_postCode2Key); }
}
