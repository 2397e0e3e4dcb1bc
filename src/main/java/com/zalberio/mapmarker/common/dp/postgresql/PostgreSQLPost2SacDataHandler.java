/*
 * Binds the Post2Sac processing of AbstractPost2SacDataHandler to a PostgreSQL source. Opening is
 * delegated to PostgreSQLDataHandler.openDataSource with the handler's source and data properties.
 * Each raw row is turned into a PostgreSQLDataSourceRecord and wrapped in a
 * Post2SacDataSourceRecordImpl, so geometry parsing follows the geomColumn mapping.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.AbstractPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

public class PostgreSQLPost2SacDataHandler extends AbstractPost2SacDataHandler
{
  public PostgreSQLPost2SacDataHandler( IDataSource dataSourceAccess,
                                 IDataSourceRecordConvertor dataConvertor,
                                 IIntermediateDataHandler intermediateHandler,
                                 ITempDataRecordHandler tempHandler )
  {
    super( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
  }

  protected void openDataSourceAccess() throws DataSourceException
  {
    // Kept identical to the other PostgreSQL handlers so that every processing mode opens the
    // source through one routine.
    PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties());
  }

  protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects dataObjects )
  {
    // The cast only succeeds for JDBCDataSourceRecordObjects; rows of another type raise
    // ClassCastException.
    return new Post2SacDataSourceRecordImpl( new PostgreSQLDataSourceRecord( (JDBCDataSourceRecordObjects) dataObjects) );
  }
}
