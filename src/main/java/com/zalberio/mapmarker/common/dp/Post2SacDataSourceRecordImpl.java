package com.zalberio.mapmarker.common.dp;

/**
 * A post2sac record of a named-field source: its columns are mapped by the keys
 * post2sac_postCode1 and post2sac_postCode2.
 */
public class Post2SacDataSourceRecordImpl implements IPost2SacDataSourceRecord
{
    private IPostalDataSourceRecord m_postalRecord;

    public Post2SacDataSourceRecordImpl(INamedFieldDataSourceRecord record)
    {
        m_postalRecord = new PostalDataSourceRecordImpl(record, "post2sac_postCode1", "post2sac_postCode2");
    }

    public boolean hasPostCode1() throws DataSourceException { return m_postalRecord.hasPostCode1(); }
    public String getPostCode1() throws DataSourceException { return m_postalRecord.getPostCode1(); }
    public boolean hasPostCode2() throws DataSourceException { return m_postalRecord.hasPostCode2(); }
    public String getPostCode2() throws DataSourceException { return m_postalRecord.getPostCode2(); }
}
