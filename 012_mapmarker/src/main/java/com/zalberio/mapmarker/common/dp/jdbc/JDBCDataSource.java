/*
 * Reads the rows of one SQL select statement as a forward-only stream of record objects, and
 * leaves only the JDBC connection to subclasses. open takes the connection URL, user, password and
 * statement in args[0] to args[3]. It connects, then prepares and runs the statement, then tries
 * to count the rows with a COUNT(*) query built from the statement's own FROM and WHERE parts.
 * getNextDataSourceRecordObjects advances the shared result set one row per call, and close
 * releases it along with the statement and the connection.
 */
package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>The <code>JDBCDataSource</code> class is a <code>IDataSource</code> implementation
 * for SQL based data sources (JDBC classes), basically reading in all records and properties values
 * using a JDBC query </p>
 */
public abstract class JDBCDataSource implements IDataSource {
    public static final String   KEY_CONNECTION_URL  = "connection_url";
    public static final String   KEY_USER            = "connection_user";
    public static final String   KEY_PASSWORD        = "connection_password";
    public static final String   KEY_SELECT_STATEMENT      = "selectStatement";
    protected Properties   m_properties;
    protected Connection        m_conn               = null;
    protected PreparedStatement m_statement          = null;
    protected ResultSet         m_rs                 = null;
    /**
     * Stays -1 until a count query succeeds, so -1 means unknown, while a query matching no rows
     * gives 0.
     */
    private int                 m_recordCount        = -1;
    
    /**
     * Creates a <code>JDBCDataSource</code> object given the data properties.
     */
    protected JDBCDataSource(Properties props) {
        m_properties = props;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IDataSource#open(String[])
     */
    public void open(String[] args) throws DataSourceException {
        // args must hold at least four entries; an empty statement fails with code 11 before any
        // connection is opened, so nothing needs closing.
        if (StringUtilities.isEmpty(args[3]))
            throw new DataSourceException(11, "No select statement given");
        try {               
            m_conn = getConnection(args[0], args[1], args[2]);
            m_statement = m_conn.prepareStatement(args[3], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Rows are read once and in order, hence the forward-only, read-only cursor; the fetch
            // size asks the driver for rows in batches of 1000.
            m_statement.setFetchSize(1000);
            
        } catch (SQLException SQLEx) {
            throw new DataSourceException(11, SQLEx);
        }
        try {
            m_rs = m_statement.executeQuery();
        }        
        catch (SQLException SQLEx) {
            // A failing query gets code 10 rather than 11 and leaves the connection and statement
            // set for close to release.
            throw new DataSourceException(10, SQLEx);
        }
        // Must run after the connection is made, since the count query uses m_conn; none of its
        // failures reach the caller.
        determineRecordCount(args[3]);
    }
    
    protected abstract Connection getConnection(String strConnectURL, String strUserName, String strUserPassword) throws SQLException, DataSourceException;
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IDataSource#getNextDataSourceRecordObjects()
     */
    public IDataSourceRecordObjects getNextDataSourceRecordObjects()
        throws DataSourceException {
        // Null before open or after close, the same result as running past the last row.
        if (m_rs == null) return null;
        try {
            if (!m_rs.next()) return null;
            return makeDataSourceRecordObjects(m_rs, m_properties);
        } catch (SQLException SQLEx) {
            throw new DataSourceException(13, SQLEx);
        }
    }
    
    /**
     * Return an instance of IDataSourceRecordObjects that the subclass has defined.
     */
    protected IDataSourceRecordObjects makeDataSourceRecordObjects(ResultSet rs,  Properties props){
        return new JDBCDataSourceRecordObjects(rs, props);
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IDataSource#close()
     */
    public void close() throws DataSourceException {
        // Set only after the result set and statement closed without error; a later failure
        // closing the connection is then thrown, but after an earlier failure it is dropped so the
        // first exception reaches the caller.
        boolean bNoPreviousException = false;
        
        try {
            if (m_rs != null) m_rs.close();
            if (m_statement != null) m_statement.close();
            bNoPreviousException = true;
        }
        catch (SQLException SQLEx) {
            throw new DataSourceException(12, SQLEx);
        }
        finally {
            // Cleared whatever happens, so a second close does nothing.
            m_rs = null;
            m_statement = null;
            
            if (m_conn != null) {
                try {
                    m_conn.close();
                }
                catch (SQLException SQLEx) {
                    if (bNoPreviousException)
                        throw new DataSourceException(12, SQLEx);
                }
                finally {
                    m_conn = null;
                }
            }
        }
    }
    

    public int getRecordCount() throws DataSourceException {
        return m_recordCount;
    }
    
    /**
     * If the tokens are SELECT, *, FROM, ROADS, WHERE, TYPE=1, the count query is SELECT COUNT(*)
     * FROM ROADS WHERE TYPE=1; with no WHERE the trailing space is trimmed off. No FROM token, or
     * FROM as the last token, leaves the count at -1.
     */
    protected void determineRecordCount(String selectStatementText) {
        String tableName = findTableName(selectStatementText);
        if (tableName == null)
            return;
        
        String whereClause = findWhereClause(selectStatementText);
        
        try {
            PreparedStatement recordCountStatement = m_conn.prepareStatement(("SELECT COUNT(*) FROM " + tableName + " " + whereClause).trim(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            try {
                ResultSet rs = recordCountStatement.executeQuery();
                if (rs.next())
                    m_recordCount = rs.getInt(1);
                
                rs.close();
            }
            finally {
                recordCountStatement.close();
            }
        }
        catch (SQLException e) { 
            // the record count is optional; on failure it stays -1
        }
    }

    /**
     * Takes the token after the first FROM, matched in any case.
     */
    private String findTableName(String statement) {
        StringWithTokens tokens = new StringWithTokens(statement);
        
        for (int i = 0; i < tokens.size(); i++) 
            if (tokens.getToken(i).equalsIgnoreCase("FROM") && i + 1 < tokens.size())
                return tokens.getToken(i + 1);
        
        return null;
    }
    
    /**
     * Copies the first WHERE token and every token after it, joined by single spaces, so clauses
     * such as ORDER BY go into the count query too; with no WHERE it returns an empty string.
     */
    private String findWhereClause(String statement) {
        StringWithTokens tokens = new StringWithTokens(statement);
        
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.getToken(i).equalsIgnoreCase("WHERE")) {
                StringBuilder builder = new StringBuilder();
                for (int j = i; j < tokens.size(); j++) {
                    builder.append(tokens.getToken(j));
                    builder.append(' ');
                }
                return builder.toString().trim();
            }
        }
        
        return "";
    }
}
