/*
 * Opens a data source with the connection settings and select statement held in the data
 * processing properties, packed into the argument array that IDataSource.open takes.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;

import java.util.Properties;

/**
 * Static-only helper shared by the PostgreSQL data handlers.
 */
public class PostgreSQLDataHandler
{
  private PostgreSQLDataHandler()
  {
  }

  public static void openDataSource(IDataSource dataSourceAccess, Properties dataProperties) throws DataSourceException
  {
    // The elements go in the order URL, user, password, select statement; an absent property
    // becomes a null element.
    String[] args = {dataProperties.getProperty("connection_url"),
                     dataProperties.getProperty("connection_user"),
                     dataProperties.getProperty("connection_password"),
                     dataProperties.getProperty("selectStatement")
    };
    dataSourceAccess.open(args);
  }
}
