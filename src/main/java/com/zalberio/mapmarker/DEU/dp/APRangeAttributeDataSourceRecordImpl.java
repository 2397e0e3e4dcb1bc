/*
 * Adapts a named-field data source record to the position-accuracy and point-ID accessors by
 * looking up two field keys given at construction. Each has-method asks the record whether the
 * key's field exists. Each get-method first resolves the key to a field name, then reads that
 * field, and returns 0 when no name resolves.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

public class APRangeAttributeDataSourceRecordImpl implements
		IAPRangeAttributeDataSourceRecord {
	private final INamedFieldDataSourceRecord m_record;
	private final String m_positionAccuracyFieldKey;
	private final String m_pointIDFieldKey;
	
	public APRangeAttributeDataSourceRecordImpl(INamedFieldDataSourceRecord record, String positionAccuracyFieldKey, String pointIDFieldKey)
	{
		m_record = record;
		m_positionAccuracyFieldKey = positionAccuracyFieldKey;
		m_pointIDFieldKey = pointIDFieldKey;
	}

	@Override
	public boolean hasPositionAccuracy() throws DataSourceException {
		return m_record.hasField(m_positionAccuracyFieldKey);
	}

	@Override
	public byte getPositionAccuracy() throws DataSourceException 
	{
        String fieldName = m_record.getFieldName(m_positionAccuracyFieldKey);
		if (fieldName != null)
		{
			// The int value is narrowed to a byte, so values outside -128..127 wrap; for example
			// 200 becomes -56.
			return (byte)m_record.getFieldIntValue(fieldName);
		} else
		{
			return 0;
		}
	}

	@Override
	public boolean hasPointID() throws DataSourceException {
		return m_record.hasField(m_pointIDFieldKey);
	}

	@Override
	public long getPointID() throws DataSourceException 
	{
        String fieldName = m_record.getFieldName(m_pointIDFieldKey);
		if (fieldName != null)
		{
			// The point ID is read as text and parsed, so a non-numeric value throws
			// NumberFormatException rather than DataSourceException.
			return Long.parseLong(m_record.getFieldStringValue(fieldName));
		} else
		{
			return 0;
		}
	}

}
