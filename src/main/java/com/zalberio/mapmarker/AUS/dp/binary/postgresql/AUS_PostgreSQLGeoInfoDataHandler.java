/*
 * Reads Australian localities from PostgreSQL the way the base geoinfo handler does, except that
 * each row is wrapped so the postcode and GNAF locality PID can be read along with the area names
 * and centroid.
 */
package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

/**
 * Reads the Australian localities from PostgreSQL, each with its postcode and GNAF locality PID.
 */
public class AUS_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{
	/**
	 * All four arguments go to the base handler unchanged.
	 */
	public AUS_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, convertor, intermediateHandler, tempHandler);
	}

	/**
	 * Each row is cast to JDBC row objects, wrapped as a PostgreSQL record, then wrapped again in
	 * the Australian geoinfo record; rows of any other type fail with a ClassCastException.
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
	{
		return new AUS_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) dataObjects));
	}
}
