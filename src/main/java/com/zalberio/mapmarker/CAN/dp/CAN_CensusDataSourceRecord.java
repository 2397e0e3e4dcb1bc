/*
 * Gives a Canadian census view over a record whose fields are reached by name. It holds the record
 * and five keys, one per census code (DA, CMA, CSD, CT and CD). Each has method passes its key
 * straight to the record's hasField. Each get method first asks the record for the field name
 * behind its key, and reads a string value only when a name comes back. A get can therefore return
 * null even where the key is set, so a caller should check the has method or allow for null.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

class CAN_CensusDataSourceRecord implements ICAN_StreetCensusDataSourceRecord
{
	/**
	 * Source of all values; every key below is resolved against this record, and nothing is
	 * cached, so each call reaches the record again.
	 */
	private final INamedFieldDataSourceRecord m_record;
	private final String m_DAFieldKey;
	private final String m_CMAFieldKey;
	private final String m_CSDFieldKey;
	private final String m_CTFieldKey;
	private final String m_CDFieldKey;

	/**
	 * Keys are stored exactly as given and are not checked here; a key the record cannot resolve
	 * simply makes the matching get method return null.
	 */
	CAN_CensusDataSourceRecord(INamedFieldDataSourceRecord record, String DAKey, String CMAKey, String CSDKey, String CTKey, String CDKey)
	{
		m_record = record;

		m_DAFieldKey = DAKey;
		m_CMAFieldKey = CMAKey;
		m_CSDFieldKey = CSDKey;
		m_CTFieldKey = CTKey;
		m_CDFieldKey = CDKey;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasDA() throws DataSourceException
	{
		return m_record.hasField(m_DAFieldKey);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDA() throws DataSourceException
	{
		// Resolves the key to the record's own field name first; a null name means there is no
		// such field, so null is returned instead of reading a value.
		String fieldName = m_record.getFieldName(m_DAFieldKey);
		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasCMA() throws DataSourceException
	{
		return m_record.hasField(m_CMAFieldKey);
	}

	public String getCMA() throws DataSourceException
	{
		// Same lookup as getDA, using the CMA key.
		String fieldName = m_record.getFieldName(m_CMAFieldKey);
		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasCSD() throws DataSourceException
	{
		return m_record.hasField(m_CSDFieldKey);
	}

	public String getCSD() throws DataSourceException
	{
		// Same lookup as getDA, using the CSD key.
		String fieldName = m_record.getFieldName(m_CSDFieldKey);
		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasCT() throws DataSourceException
	{
		return m_record.hasField(m_CTFieldKey);
	}

	public String getCT() throws DataSourceException
	{
		// Same lookup as getDA, using the CT key.
		String fieldName = m_record.getFieldName(m_CTFieldKey);
		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasCD() throws DataSourceException
	{
		return m_record.hasField(m_CDFieldKey);
	}

	public String getCD() throws DataSourceException
	{
		// Same lookup as getDA, using the CD key.
		String fieldName = m_record.getFieldName(m_CDFieldKey);
		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}
}
