/*
 * Gives JDBCIntermediateDataHandler the PostgreSQL-specific parts it asks for. It opens
 * connections through the PostgreSQL JDBC driver and supplies the two halves of a SELECT for the
 * F_ADD, ADD, SEQNR and SOL columns of one ID.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCIntermediateDataHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class PostgreSQLIntermediateDataHandlerImpl extends JDBCIntermediateDataHandler
{
  public String SELECT_STATEMENT_START = "SELECT F_ADD, ADD, SEQNR, SOL FROM ";
  /**
   * The table name belongs between start and end; the ?::numeric cast makes PostgreSQL treat the
   * bound ID parameter as numeric.
   */
  public String SELECT_STATEMENT_END = " WHERE ID = ?::numeric";

  public PostgreSQLIntermediateDataHandlerImpl( Properties config )
  {
    super(config);
  }

  protected Connection getConnection(String connectionUrl, String connectionUser, String connectionPassword) throws SQLException, DataSourceException
  {
    try
    {
      // Loading the driver class makes it available to DriverManager; if the class is absent, the
      // failure is reported as DataSourceException code 11.
      Class.forName("org.postgresql.Driver");
    }
    catch (ClassNotFoundException CNFEx)
    {
      throw new DataSourceException(11, CNFEx);
    }

    return DriverManager.getConnection(connectionUrl, connectionUser, connectionPassword);
  }

  protected String getSelectStatementStart()
  {
  	return SELECT_STATEMENT_START;
  }
  
  protected String getSelectStatementEnd()
  {
  	return SELECT_STATEMENT_END;
  }
}
