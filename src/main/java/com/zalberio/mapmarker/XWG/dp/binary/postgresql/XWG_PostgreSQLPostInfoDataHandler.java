/*
 * Builds post-info records from PostgreSQL rows, tagging each one with the country code the data
 * source reports for the table it is reading; batches are returned as
 * PostgreSQLPostInfoDataHandler reads them.
 */
package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.XWG.dp.XWG_PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

/**
 * PostgreSQL counterpart of XWG_OraclePostInfoDataHandler: each record carries the country of the
 * table it comes from.
 */
public class XWG_PostgreSQLPostInfoDataHandler extends PostgreSQLPostInfoDataHandler
{
	public XWG_PostgreSQLPostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
	{
		// The cast requires an XWG_PostgreSQLDataSource, and the code is fetched per record, so it
		// always matches the table read at that moment.
		String ctry = ((XWG_PostgreSQLDataSource) getDataSourceAccess()).getCurrentCountryCode();
		// The row objects must be JDBCDataSourceRecordObjects.
		return new XWG_PostInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects), ctry);
	}
}
