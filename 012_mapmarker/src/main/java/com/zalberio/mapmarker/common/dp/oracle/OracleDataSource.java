/*
 * Supplies JDBCDataSource with Oracle connections by loading the Oracle driver class and then
 * asking DriverManager for a connection with the URL, user and password passed to open.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSource;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleDataSource extends JDBCDataSource {
	public static Logger logger = LoggerFactory.getLogger(OracleDataSource.class);
	
	public OracleDataSource(Properties properties) {
		super(properties);
	}

	protected OracleConnection getConnection(String strConnectURL, String strUserName, String strUserPassword) throws SQLException, DataSourceException {
		try {
			// A missing driver class is wrapped with code 11, the same code open uses for connect
			// failures.
			Class.forName("oracle.jdbc.driver.OracleDriver");
		}
        catch (ClassNotFoundException CNFEx) {
            throw new DataSourceException(11, CNFEx);
        }
        // With one attempt allowed the loop runs once; the first SQLException caught is kept and
        // rethrown when no connection was made.
        int iNbrAttempts = 1;
        SQLException SQLEx = null;
        OracleConnection conn = null;
        int i = 0;
        while (i < iNbrAttempts && conn == null) {
			try {
				conn = (OracleConnection) DriverManager.getConnection(strConnectURL, strUserName, strUserPassword);
			}
			catch (SQLException SQLEx1) {
				if (SQLEx == null) SQLEx = SQLEx1;
				conn = null;
			}
			i++;
		}
		if (conn == null)
			throw SQLEx;
		                   
		if (i > 1)
	        logger.error("OracleDataSource -- Able to get connection after " + (i+1) + " attempts");                 
		  
		return conn;
	}
}
