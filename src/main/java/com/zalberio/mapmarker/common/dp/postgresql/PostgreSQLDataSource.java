/*
 * Gives the JDBC data source its connections through the PostgreSQL driver, which is loaded by
 * name before DriverManager is asked for a connection.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * JDBC data source that opens its connection through the PostgreSQL driver.
 */
public class PostgreSQLDataSource extends JDBCDataSource
{
  public PostgreSQLDataSource(Properties properties)
  {
    super(properties);
  }

  protected Connection getConnection(String connectionURL, String connectionUser, String connectionPasswd)
      throws SQLException, DataSourceException
  {
    try
    {
      // Loading the class lets the driver register itself with DriverManager; if the driver is not
      // on the classpath, the failure becomes a DataSourceException with code 11.
      Class.forName("org.postgresql.Driver");
    }
    catch (ClassNotFoundException CNFEx)
    {
      throw new DataSourceException(11, CNFEx);
    }
    return DriverManager.getConnection(connectionURL, connectionUser, connectionPasswd);
  }
}
