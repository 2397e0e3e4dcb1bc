package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCIntermediateDataHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleConnection;

/**
 * Intermediate data store on Oracle. Unlike OracleDataSource, it retries the connection.
 */
public class OracleIntermediateDataHandlerImpl extends JDBCIntermediateDataHandler {

    public OracleIntermediateDataHandlerImpl(Properties properties) {
        super(properties);
    }

    protected Connection getConnection(String connectionURL, String connectionUser, String connectionPasswd)
            throws SQLException, DataSourceException {

        SQLException sqlCause = null;
        OracleConnection con = null;
        int i = 0;
        // Allows up to 50 attempts made back to back with no delay; a denied logon (ORA-01017)
        // ends them, as retrying it can lock the account. If all of them fail, the first
        // SQLException is rethrown.
        int max_retries = 50;

        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
        }
        catch (ClassNotFoundException nc) {
            throw new DataSourceException(11, nc);
        }

        while(i < max_retries && con == null) {
            try {
                // The cast assumes the URL selects the Oracle driver. A connection from any other
                // driver throws ClassCastException.
                con = (OracleConnection)DriverManager.getConnection(connectionURL, connectionUser, connectionPasswd);
            }
            catch (SQLException e) {
                // keep the first failure to report if every attempt fails
                if (sqlCause == null) {
                    sqlCause = e;
                }
                con = null;
                if (e.getErrorCode() == 1017) {
                    break;
                }
            }
            i++;
        }

        if (con == null) {
            throw sqlCause;
        }

        // i counts the attempts made, so a success on the third try logs "3 attempts".
        if (i > 1) {
            DataCreationLogger.getLogger().logInternalError("OracleIntermediateDataHandlerImpl -- Able to get connection after " + i + " attempts");
        }
        return con;
    }
}
