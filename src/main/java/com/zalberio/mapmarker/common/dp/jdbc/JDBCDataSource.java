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
 * A data source based on a JDBC connection.
 */

public abstract class JDBCDataSource implements IDataSource
{
    /** DS property key for the jdbc connection url */
    public static final String KEY_CONNECTION_URL = "connection_url";

    /** DS property key for the database user name to be passed to jdbc */
    public static final String KEY_USER = "connection_user";

    /** DS property key for the database password to be passed to jdbc */
    public static final String KEY_PASSWORD = "connection_password";

    /** datasource key for the sql select statement to execute on the database */
    public static final String KEY_SELECT_STATEMENT = "selectStatement";

    ////
    //// protected, non-static data
    ////

    /** Datasource property set, from the XML document accompanying build request */
    protected Properties m_properties;

    /** Active jdbc connection.
     *  Instantiated in open().
     */
    protected Connection m_conn;

    /** Statement that runs the data fetch, returning a resultset. */
    protected PreparedStatement m_statement;
    
    /** Initialised only after the fetch statement has been executed */
    protected ResultSet m_rs;

    /**
     * Stays -1 when the statement has no FROM token, the count query fails, or it returns no row.
     */
    private int m_recordCount = -1;

    ////
    //// public methods
    ////

    
    
    /**
     * Constructor that will be the same for any subclass.
     * This instance becomes merely a holder of client-specific
     * configuration information.
     * @param props a map(String->String) of key-value pairs from the
     *  "datasource" element in the xml file.
     */
    protected JDBCDataSource(Properties props)
    {
        m_properties = props;
    }

    
    /**
     * Establishes a JDBC connection and prepares a statement for execution.
     * @param args The first four (4) elements in the array must be
     *  jdbcConnectionURL, userName, password, selectStatement/PrepareStatement.
     */
    public void open(String[] args) throws DataSourceException
    {
        // Checked before connecting, so a missing statement never opens a connection. An args
        // array shorter than four throws ArrayIndexOutOfBoundsException.
        if (StringUtilities.isEmpty(args[3]))
            throw new DataSourceException(11, "No select statement given");

        try
        {
            m_conn = getConnection(args[0], args[1], args[2]);
            // The cursor is forward-only and read-only, because records are read once in order
            // through getNextDataSourceRecordObjects. 1000 is only a rows-per-fetch hint.
            m_statement = m_conn.prepareStatement(args[3], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            m_statement.setFetchSize(1000);
        }
        catch (SQLException SQLEx)
        {
            // Code 11 covers connecting and preparing; code 10 below covers executing the query.
            throw new DataSourceException(11, SQLEx);
        }

        try
        {
            m_rs = m_statement.executeQuery();
        }
        catch (SQLException SQLEx)
        {
            throw new DataSourceException(10, SQLEx);
        }

        // The count runs as a second statement on the same connection after the main query is
        // already executing.
        determineRecordCount(args[3]);
    }


    /**
     * Establish a concrete type of jdbc connection. Must be overridden in each sub-class.
     * For aliased data sources, the connection URL parameter might be empty.
     * @return An established JDBC connection.
     * @param connectionURL the URL, or the datasource alias
     * @param userName
     * @param password
     * @throws SQLException
     * @throws DataSourceException
     */
    protected abstract Connection getConnection(String connectionURL, String userName, String password)
        throws SQLException, DataSourceException;

    // Could have defined a JDBCDataSourceRecordObject, but not a lot of value since it would really should
    //  the same object that the JDBCDataSourceRecord is created from.

    public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
    {
        // Returns null before open() and after close(), the same as at the end of the data.
        if (m_rs == null)
            return null;

        try
        {
            if (m_rs.next() == false)
                return null;
        }
        catch (SQLException SQLEx)
        {
            throw new DataSourceException(13, SQLEx);
        }

        // The record objects get the live result set, positioned on the row just reached.
        return makeDataSourceRecordObjects(m_rs, m_properties);
    }

    /**
     * Now simple method that constructs a JDBCDataSourceRecordObjects.
     * It must be overridden only if a specialised JDBCDataSourceRecordObjects is needed.
     * @param rs
     * @param properties provided in the DS element
     * @return record object
     */
    protected IDataSourceRecordObjects makeDataSourceRecordObjects(ResultSet rs, Properties properties)
    {
        return new JDBCDataSourceRecordObjects(rs, properties);
    }

    /**
     * Closes the result set, the statement and the connection. A failure to close the
     *  connection is only reported if the result set and statement were closed without error.
     */
    public void close() throws DataSourceException
    {
        // Becomes true only once the result set and statement close cleanly. A connection close
        // failure is reported only in that case, so it never hides the earlier code 12.
        boolean bNoPreviousException = false;
        try
        {
            try
            {
                if (m_rs != null) m_rs.close();
                if (m_statement != null) m_statement.close();
                bNoPreviousException = true;
            }
            catch (SQLException SQLEx)
            {
                throw new DataSourceException(12, SQLEx);
            }
            finally
            {
                // Cleared even on failure, so a later close() skips these and
                // getNextDataSourceRecordObjects returns null.
                m_rs = null;
                m_statement = null;
            }
        }
        finally
        {
            if (m_conn != null)
            {
                try
                {
                    m_conn.close();
                    bNoPreviousException = true;
                }
                catch (SQLException SQLEx)
                {
                    if (bNoPreviousException == true)
                        throw new DataSourceException(12, SQLEx);
                }
                finally
                {
                    m_conn = null;
                }
            }
        }
    }

    public int getRecordCount() throws DataSourceException
    {
        return m_recordCount;
    }

    /**
     * Counts the records selected by the table and where clause of the select statement.
     *  Logic is simplistic.
     * @param selectStatement
     */
    protected void determineRecordCount(String selectStatement)
    {
        String table = findTableName(selectStatement);
        if (table == null)
            return;

        String whereClause = findWhereClause(selectStatement);

        try
        {
            // The table is the first token after FROM. The where clause is the WHERE token and
            // every later token joined by single spaces. trim() drops the trailing space when
            // there is no WHERE.
            String countStatement = "SELECT COUNT(*) FROM " + table + " " + whereClause;
            PreparedStatement recordCountStatement = m_conn.prepareStatement(countStatement.trim(), ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);

            try
            {
                ResultSet rs = recordCountStatement.executeQuery();

                if (rs.next())
                    m_recordCount = rs.getInt(1);

                rs.close();
            }
            finally
            {
                recordCountStatement.close();
            }
        }
        catch (SQLException e)
        {
            // do nothing
        }
    }

    private String findTableName(String selectStatement)
    {
        StringWithTokens splitStatement = new StringWithTokens(selectStatement);
        for (int j = 0; j < splitStatement.size(); j++)
        {
            String token = splitStatement.getToken(j);

            // Only the first FROM counts, in any case. A FROM as the last token yields no table.
            if (token.equalsIgnoreCase("FROM"))
            {
                if (j + 1 < splitStatement.size())
                    return splitStatement.getToken(j + 1);
            }
        }

        return null;
    }

    private String findWhereClause(String selectStatement)
    {
        StringWithTokens splitStatement = new StringWithTokens(selectStatement);
        for (int j = 0; j < splitStatement.size(); j++)
        {
            String token = splitStatement.getToken(j);

            if (token.equalsIgnoreCase("WHERE"))
            {
                StringBuilder whereClause = new StringBuilder();
                // Starts at j so the WHERE keyword itself is kept.
                for (int k = j; k < splitStatement.size(); k++)
                {
                    whereClause.append(splitStatement.getToken(k));
                    whereClause.append(' ');
                }
                return whereClause.toString().trim();
            }
        }

        // Returns an empty string rather than null, so the count statement gets nothing appended.
        return "";
    }

}
