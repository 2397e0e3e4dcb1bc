/*
 * Binds the GeoInfo processing of AbstractGeoInfoDataHandler to a PostgreSQL source. The source is
 * opened through PostgreSQLDataHandler.openDataSource using the handler's data properties. Every
 * raw row becomes a PostgreSQLDataSourceRecord wrapped in a GeoInfoDataSourceRecordImpl, so its
 * points come from the geomColumn value.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

public class PostgreSQLGeoInfoDataHandler extends AbstractGeoInfoDataHandler
{
  public PostgreSQLGeoInfoDataHandler( IDataSource dataSourceAccess,
                                  IDataSourceRecordConvertor dataConvertor,
                                  IIntermediateDataHandler intermediateHandler,
                                  ITempDataRecordHandler tempHandler )
  {
    super( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
  }
  protected void openDataSourceAccess() throws DataSourceException
  {
    // Shares its open logic with the other PostgreSQL handlers; a change in connection handling
    // belongs in openDataSource, not here.
    PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties());
  }

  protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects )
  {
    // Rows must be JDBCDataSourceRecordObjects, or the cast throws ClassCastException before any
    // record is built.
    return new GeoInfoDataSourceRecordImpl( new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)dataObjects ));
  }
}
