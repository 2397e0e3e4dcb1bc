/*
 * Builds geo-info records from PostgreSQL rows and thins out each batch of records read for one
 * key. makeDataSourceRecord wraps the JDBC row objects and tags them with the country code the
 * data source is reading at that moment. getNextDataRecords takes the batch from the superclass
 * and, when the first record has precision 10 and there are several, keeps only the record with
 * the lowest city rank.
 */
package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.XWG.dp.XWG_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

import java.util.ArrayList;

/**
 * PostgreSQL counterpart of XWG_OracleGeoInfoDataHandler: each record carries the country of the
 * table it comes from, and of several city records under one key the best ranked is kept.
 */
public class XWG_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{
	public XWG_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
	{
		// The cast requires the data source given to the constructor to be an
		// XWG_PostgreSQLDataSource. The country code is read per record, so each record gets the
		// country of the table being read when it is made.
		String ctry = ((XWG_PostgreSQLDataSource) getDataSourceAccess()).getCurrentCountryCode();
		// The row objects must be JDBCDataSourceRecordObjects or the cast fails.
		return new XWG_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects), ctry);
	}

	protected ArrayList getNextDataRecords() throws DataSourceException
	{
		ArrayList result = super.getNextDataRecords();
		// A null result, a single record, or a batch whose first record is not precision 10 passes
		// unchanged; only the first record's precision is checked.
		if (result != null && result.size() > 1 && ((MMJGeoInfoRecord) result.get(0)).getRecord().getPrecision() == 10)
		{
			MMJGeoInfoRecord best = (MMJGeoInfoRecord) result.get(0);
			for (int i = 1; i < result.size(); i++)
			{
				MMJGeoInfoRecord cur = (MMJGeoInfoRecord) result.get(i);
				// Strict less-than, so the lowest rank wins and a tie keeps the earlier record:
				// ranks 3, 1, 1 keep the second record. Every record in the batch must be an
				// XWG_GeoInfoRecord.
				if (((XWG_GeoInfoRecord) cur.getRecord()).getCityRank() < ((XWG_GeoInfoRecord) best.getRecord()).getCityRank())
					best = cur;
			}
			// The same list is emptied and refilled, so the caller gets its ArrayList back holding
			// one record.
			result.clear();
			result.add(best);
		}
		return result;
	}
}
