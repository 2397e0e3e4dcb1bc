/*
 * Reads street records over JDBC from PostgreSQL. Opening hands the data source the connection
 * URL, user, password and select statement through PostgreSQLDataHandler. Each row is wrapped in a
 * PostgreSQLDataSourceRecord, placed inside a StreetDataSourceRecordImpl together with the
 * intermediate house data handler.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCStreetDataHandler;

/**
 * Street handler for PostgreSQL. Each record also receives the intermediate house data handler.
 */
public class PostgreSQLStreetDataHandler extends JDBCStreetDataHandler
{
  /**
   * The last parameter is the common.dp intermediate handler, not the intermediate package type of
   * the third one; both reach JDBCStreetDataHandler unchanged.
   */
  public PostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
                                     IDataSourceRecordConvertor dataConvertor,
                                     IIntermediateDataHandler intermediateHandler,
                                     MMJStreetRecordComparator streetComparator,
                                     MMJSegmentComparer segmentComparer,
                                     ITempDataRecordHandler tempHandler,
                                     com.zalberio.mapmarker.common.dp.IIntermediateDataHandler intermediateData)
  {
    super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, intermediateData);
  }

  protected void openDataSourceAccess() throws DataSourceException
  {
    // An absent property reaches open as null rather than failing here.
    PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties());
  }

  /**
   * A DataSourceException raised while building the record is rethrown as the unchecked
   * StreetRecordException, which prepare() turns into a data creation error.
   */
  public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects record)
  {
    try
    {
      // The cast requires the data source to hand over JDBCDataSourceRecordObjects; any other kind
      // fails with ClassCastException.
      return new StreetDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) record), getIntermediateHouseDataHandler());
    }
    catch (DataSourceException e)
    {
      throw new StreetRecordException(e);
    }
  }
}
