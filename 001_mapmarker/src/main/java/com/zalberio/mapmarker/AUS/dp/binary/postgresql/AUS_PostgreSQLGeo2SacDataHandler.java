package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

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
import com.zalberio.mapmarker.generic.dp.IGeneric_FlagDataSourceRecord;

/**
 * Reads the Australian localities from PostgreSQL for the geo2sac table, with the flag column
 * (geo2sac_flag) that tells which area name of the locality is indexed.
 */
public class AUS_PostgreSQLGeo2SacDataHandler extends PostgreSQLGeo2SacDataHandler
{
	public AUS_PostgreSQLGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, convertor, intermediateHandler, tempHandler);
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
	{
		return new FlagRecord(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) dataObjects));
	}

	private static class FlagRecord extends Geo2SacDataSourceRecordImpl implements IGeneric_FlagDataSourceRecord
	{
		private final INamedFieldDataSourceRecord m_record;

		FlagRecord(INamedFieldDataSourceRecord record)
		{
			super(record);
			m_record = record;
		}

		public boolean hasFlag() throws DataSourceException
		{
			return m_record.hasField("geo2sac_flag");
		}

		public int getFlag() throws DataSourceException
		{
			String fieldName = m_record.getFieldName("geo2sac_flag");
			return fieldName != null ? m_record.getFieldIntValue(fieldName) : -1;
		}
	}
}
