/*
 * Reads the geo2sac table from PostgreSQL with the common handler, but wraps each row in a record
 * that also answers the EMEA flag interface. The flag is looked up by name ("geo2sac_flag") on the
 * same named-field row that the common geo2sac record reads. A table without that field still
 * loads, and its rows report no flag.
 */
package com.zalberio.mapmarker.EMEA.dp.postgresql;

import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;

/**
 * Reads the geo2sac table of an EMEA data set from PostgreSQL; the EMEA layout is the common one.
 */
public class EMEA_PostgreSQLGeo2SacDataHandler extends PostgreSQLGeo2SacDataHandler
{
	/**
	 * All four collaborators go unchanged to the common handler.
	 */
	public EMEA_PostgreSQLGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	/**
	 * The row also answers the usage flag (geo2sac_flag) that the European geo2sac convertors read.
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
	{
		// The cast requires JDBC record objects. One PostgreSQL row wrapper is made per row and
		// shared by the base record and the flag lookups.
		return new FlagRecord(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) dataObjects));
	}

	/**
	 * The common geo2sac record of a row, plus access to its usage flag.
	 */
	private static class FlagRecord extends Geo2SacDataSourceRecordImpl implements IEMEA_FlagDataSourceRecord
	{
		/**
		 * Kept here so the flag can be read by field name from the row given to the base record.
		 */
		private final INamedFieldDataSourceRecord m_record;

		FlagRecord(INamedFieldDataSourceRecord record)
		{
			super(record);
			m_record = record;
		}

		/**
		 * Checks only that the field exists, not that its value is a valid number.
		 */
		public boolean hasFlag() throws DataSourceException
		{
			return m_record.hasField("geo2sac_flag");
		}

		public int getFlag() throws DataSourceException
		{
			// Resolves the row's own name for the flag field.
			String fieldName = m_record.getFieldName("geo2sac_flag");
			// When the name resolves to null, -1 stands for "no flag", and getFieldIntValue is
			// never called with a null name.
			return fieldName != null ? m_record.getFieldIntValue(fieldName) : -1;
		}
	}
}
