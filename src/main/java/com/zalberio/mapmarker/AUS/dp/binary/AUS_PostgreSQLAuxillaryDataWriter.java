/*
 * Reads the post offices for the auxiliary writer from PostgreSQL. The source is opened with the
 * connection properties and the post office select statement, each row becomes an
 * AUS_PostOfficeRecord built from three named columns and the row's point, and the whole list goes
 * back to the base write method, which writes the file.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads the post offices from PostgreSQL with the statement postOffice_selectStatement, whose
 * columns are named by postOffice_postCode1, postOffice_areaName1 and postOffice_areaName3 and
 * whose geometry is the post office's point.
 */
public class AUS_PostgreSQLAuxillaryDataWriter extends AUS_AbstractAuxillaryDataWriter
{
	private final Properties m_properties;

	public AUS_PostgreSQLAuxillaryDataWriter(Properties properties)
	{
		m_properties = properties;
	}

	/**
	 * When postOffice_selectStatement is not set this returns null and the base write method
	 * writes no file; no connection is opened then.
	 */
	protected List<AUS_PostOfficeRecord> readPostOffices() throws DataCreationException
	{
		String select = m_properties.getProperty("postOffice_selectStatement");
		if (select == null)
			return null;
		PostgreSQLDataSource source = new PostgreSQLDataSource(m_properties);
		List<AUS_PostOfficeRecord> records = new ArrayList<AUS_PostOfficeRecord>();
		try
		{
			// Open takes its arguments in this order: URL, user, password, then the select
			// statement.
			source.open(new String[] {m_properties.getProperty("connection_url"), m_properties.getProperty("connection_user"),
				m_properties.getProperty("connection_password"), select});
			// Rows are read until the source returns null, so an empty result gives an empty list
			// and an empty file.
			for (IDataSourceRecordObjects row = source.getNextDataSourceRecordObjects(); row != null; row = source.getNextDataSourceRecordObjects())
			{
				PostgreSQLDataSourceRecord record = new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) row);
				// A column key that maps to no field gives a null value, and the base writer's
				// string concatenation then writes the text "null" for it.
				records.add(new AUS_PostOfficeRecord(value(record, "postOffice_postCode1"), value(record, "postOffice_areaName1"),
					value(record, "postOffice_areaName3"), record.getRecordPoint()));
			}
			source.close();
		}
		catch (DataSourceException e)
		{
			try
			{
				// On a DataSourceException the source is closed before rethrowing, and any failure
				// of that close is dropped so the read error is the one reported.
				source.close();
			}
			catch (Exception closeFailure)
			{
				// keep the original error
			}
			// The data source error is wrapped in DataCreationException, the type the abstract
			// writer declares.
			throw new DataCreationException(e);
		}
		return records;
	}

	private static String value(PostgreSQLDataSourceRecord record, String key) throws DataSourceException
	{
		String field = record.getFieldName(key);
		// The key is first mapped to a column name; an unmapped key returns null without reading a
		// value.
		return field == null ? null : record.getFieldStringValue(field);
	}
}
