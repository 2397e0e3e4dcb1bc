package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Reads the G-NAF locality PID from the field that the processing properties map to its key.
 */
public class AUS_GNAFLocalityPIDDataSourceRecordImpl implements IAUS_GNAFLocalityPIDDataSourceRecord
{
    private final INamedFieldDataSourceRecord m_record;
    private final String m_localityPIDKey;

    public AUS_GNAFLocalityPIDDataSourceRecordImpl(INamedFieldDataSourceRecord record, String localityPIDKey)
    {
        m_record = record;
        m_localityPIDKey = localityPIDKey;
    }

    public boolean hasLocalityPID() throws DataSourceException
    {
        return m_localityPIDKey != null && m_record.hasField(m_localityPIDKey);
    }

    /**
     * @return null when the key maps to no field
     */
    public String getLocalityPID() throws DataSourceException
    {
        return hasLocalityPID() ? m_record.getFieldStringValue(m_record.getFieldName(m_localityPIDKey)) : null;
    }
}
