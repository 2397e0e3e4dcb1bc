package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCIntermediateDataHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleConnection;

/**
 * This intermediate data handler connects through the Oracle driver and retries failed connection
 * attempts.
 */
public class OracleIntermediateDataHandlerImpl extends JDBCIntermediateDataHandler {

    /**
     * Use the provided properties object to get properties needed
     * @param properties the properties as set by the user or application
     */
    public OracleIntermediateDataHandlerImpl(Properties properties) {
		super(properties);
	}

    /**
     * Get an Oracle connection object for the intermediate data database.
     * @param connectionUrl as defined in the properties
     * @param user as set in the properties
     * @param password as set in the properties
     * @return the java.sql.Connection object
     * @throws SQLException on SQL errors
     * @throws DataSourceException if the Oracle driver class cannot be loaded
     */
    protected Connection getConnection(String connectionUrl, String user, String password)
            throws SQLException, DataSourceException {
		try {
			// Loading the driver class registers it with DriverManager. A missing driver fails
			// with code 11.
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException CNFEx) {
			throw new DataSourceException(11, CNFEx);
		}
		// It makes up to 50 attempts back to back with no delay; a denied logon (ORA-01017) ends
		// the attempts, as retrying it can lock the account. Only the first SQLException is
		// kept, and it is rethrown if every attempt fails.
		int iNbrAttempts = 50;
		SQLException SQLEx = null;
		OracleConnection conn = null;
		int i = 0;
		while (i < iNbrAttempts && conn == null) {
			try {
				conn = (OracleConnection) DriverManager.getConnection(
						connectionUrl, user, password);
			} catch (SQLException SQLEx1) {
				if (SQLEx == null)
					SQLEx = SQLEx1;
				conn = null;
				if (SQLEx1.getErrorCode() == 1017)
					iNbrAttempts = i + 1;
			}
			i++;
		}
		if (conn == null)
			throw SQLEx;

		// i counts the attempts made, so i > 1 means at least one attempt failed before one
		// succeeded. logger is the static one inherited from JDBCIntermediateDataHandler.
		if (i > 1)
			logger.error("OracleIntermediateDataHandlerImpl -- Able to get connection after "
					+ i + " attempts");

		return conn;
	}
}
