package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * The centroid of a named-field record: the point of its geometry, with the precision code read
 * from the column mapped to the precision key. When a use-centroid key is mapped, its column says
 * whether the record's point is to be used as the centroid (a non-zero number).
 */
public class CentroidDataSourceRecordImpl implements ICentroidDataSourceRecord
{
    private INamedFieldDataSourceRecord m_record;
    private String m_precisionKey;
    private String m_useCentroidKey;

    public CentroidDataSourceRecordImpl(INamedFieldDataSourceRecord record, String precisionKey, String useCentroidKey)
    {
        m_record = record;
        m_precisionKey = precisionKey;
        m_useCentroidKey = useCentroidKey;
    }

    public boolean hasCentroid() throws DataSourceException
    {
        if (GeoDataSourceRecordImpl.hasValue(m_record, m_useCentroidKey)
            && m_record.getFieldIntValue(m_record.getFieldName(m_useCentroidKey)) == 0)
        {
            return false;
        }
        return m_record.getRecordPoint() != null;
    }

    public DirectPosition getCentroid() throws DataSourceException
    {
        return m_record.getRecordPoint();
    }

    public boolean hasPrecision() throws DataSourceException
    {
        return GeoDataSourceRecordImpl.hasValue(m_record, m_precisionKey);
    }

    public int getPrecision() throws DataSourceException
    {
        if (!hasPrecision())
        {
            return 0;
        }
        return m_record.getFieldIntValue(m_record.getFieldName(m_precisionKey));
    }
}
