/*
 * Opens a JDBC connection to an Oracle database for the shared JDBC data source base class. It
 * loads the Oracle driver class first, then asks DriverManager for a connection. If an attempt
 * fails, the first failure is kept and rethrown.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSource;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleConnection;

public class OracleDataSource extends JDBCDataSource {

    public OracleDataSource(Properties properties) {
        super(properties);
    }

    protected OracleConnection getConnection(String connectionURL, String connectionUser, String connectionPasswd)
            throws SQLException, DataSourceException {

        SQLException sqlCause = null;
        OracleConnection con = null;
        int i = 0;
        int max_retries = 1;

        try {
            // If the driver class cannot be loaded, the error becomes a DataSourceException with
            // code 11, and no connection is tried.
            Class.forName("oracle.jdbc.driver.OracleDriver");
        }
        catch (ClassNotFoundException nc) {

            throw new DataSourceException(11, nc);
        }

        // With max_retries at 1 this body runs once; the loop stops on the first connection that
        // is not null.
        while(i < max_retries && con == null) {
            try {
                con = (OracleConnection)DriverManager.getConnection(connectionURL, connectionUser, connectionPasswd);
            }
            catch (SQLException e) {
                // keep the first failure to report if every attempt fails
                if (sqlCause == null) {
                    sqlCause = e;
                }
                con = null;
            }
            i++;
        }
        if (con == null) {
            // The rethrown exception is the first SQLException caught, not the most recent one.
            throw sqlCause;
        }

        if (i > 1) {
            DataCreationLogger.getLogger().logInternalError("OracleDataSource -- Able to get connection after " + (i + 1) + " attempts");
        }
        return con;
    }
}
