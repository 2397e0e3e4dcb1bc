package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Retrieves intermediate records using a JDBC connection.
 *
 */

public abstract class JDBCIntermediateDataHandler implements IIntermediateDataHandler
{
    /** DS property key for the jdbc connection url */
    public static final String KEY_CONNECTION_URL = "intermediate_connectionURL";

    /** DS property key for the database user name to be passed to jdbc */
    public static final String KEY_USER_NAME = "intermediate_user";

    /** DS property key for the database password to be passed to jdbc */
    public static final String KEY_PASSWORD = "intermediate_password";

    /** The name of the intermediate table to pull records from */
    public static final String KEY_TABLE_NAME = "intermediate_tableName";

    /**
     * DS property key corresponding to which address field needs to be used.
     * TRUE: use the non-alpha field, <any string>: use the alpha column
     * e.g. intermediate_numericOnly="TRUE"
     */
    public static final String KEY_NUMERIC_ONLY = "intermediate_numericOnly";

    /** The column that shows on what side of the street this segment is add data
     * is applicable for. 1 -> L
     */
    private static final int SOL_LEFT = 1;
    private static final String COLUMN_SEGMENT_SIDE = "SOL";
    private static final String COLUMN_SEQUENCE_NUMBER = "SEQNR";
    private static final String COLUMN_ADDRESS_NUMBER_WITH_ALPHA = "F_ADD";
    /**
     * ADD is an SQL reserved word, so the select statement double-quotes it. The statement is:
     * SELECT F_ADD, "ADD", SEQNR, SOL FROM <table> WHERE ID=?
     */
    private static final String COLUMN_ADDRESS_NUMBER = "ADD";

    /** The start of the statement that selects addresses */
    public String SELECT_STATEMENT_START = "SELECT " +
        COLUMN_ADDRESS_NUMBER_WITH_ALPHA + ", " +
        "\"" + COLUMN_ADDRESS_NUMBER + "\", " +
        COLUMN_SEQUENCE_NUMBER + ", " +
        COLUMN_SEGMENT_SIDE +
        " FROM ";

    /** The end of the statement that selects addresses */
    public String SELECT_STATEMENT_END = " WHERE ID=?";

    /** Global properties for this intermediate data, e.g. connection details, table name. */
    private final Properties m_properties;

    /** Connection to the database */
    private Connection m_conn;

    /** The statement used to get the addresses */
    private PreparedStatement m_selectStatement;

    /**
     * Fixed at construction, so every record from this handler reads the same address column.
     */
    private final boolean m_bUseNumericOnly;

    public JDBCIntermediateDataHandler(Properties properties)
    {
        m_properties = properties;
        // Only "TRUE", in any case, picks ADD. A missing or other value keeps F_ADD.
        m_bUseNumericOnly = "TRUE".equalsIgnoreCase(m_properties.getProperty(KEY_NUMERIC_ONLY));
        if (m_bUseNumericOnly)
        {
            DataCreationLogger.getLogger().logInternalError("WARNING: Using the non-alpha address column "
                + "for intermediate data.");
        }
    }

    /**
     * Establishes a JDBC connection and prepares a statement for execution.
     * @param args The first four elements in the array must be
     *  jdbcConnectionURL, userName, password, tableName.
     */
    public void open(String[] args) throws DataSourceException
    {
        // Checked before connecting, so no connection is opened without a table name.
        if (StringUtilities.isEmpty(args[3]))
            throw new DataSourceException(11, "No intermediate table given given");

        try
        {
            m_conn = getConnection(args[0], args[1], args[2]);
            m_selectStatement = createSelectStatement(args[3]);
        }
        catch (SQLException SQLEx)
        {
            throw new DataSourceException(11, SQLEx);
        }
    }

    /**
     * Uses the JDBC params from the properties to call another open()
     */
    public void open() throws DataSourceException
    {
        // A missing table name property reaches open(String[]) as null and is rejected there with
        // code 11.
        String[] args = new String[4];
        args[0] = m_properties.getProperty(KEY_CONNECTION_URL);
        args[1] = m_properties.getProperty(KEY_USER_NAME);
        args[2] = m_properties.getProperty(KEY_PASSWORD);
        args[3] = m_properties.getProperty(KEY_TABLE_NAME);
        open(args);
    }

    public void close() throws DataSourceException
    {
        // Same rule as in JDBCDataSource: a connection close failure is reported only if the
        // statement closed cleanly.
        boolean bNoPreviousException = false;
        try
        {
            try
            {
                if (m_selectStatement != null)
                    m_selectStatement.close();
                bNoPreviousException = true;
            }
            catch (SQLException SQLEx)
            {
                throw new DataSourceException(12, SQLEx);
            }
            finally
            {
                m_selectStatement = null;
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

    /**
     * Needs open() first, because it reuses the single prepared statement. No matching rows give
     * an empty list. SQL errors become a RuntimeException around a code -1 DataSourceException,
     * since the method declares no checked exception.
     */
    public List getIntermediateRecords(String addressIdent)
    {
        ResultSet rs = null;
        try
        {
            m_selectStatement.setString(1, addressIdent);
            rs = m_selectStatement.executeQuery();
            List<TAIntermediateRecord> intermediateRecords = new ArrayList<TAIntermediateRecord>();

            while (rs.next())
            {
                TAIntermediateRecord intermediateRecord = new TAIntermediateRecord();
                if (m_bUseNumericOnly)
                {
                    intermediateRecord.setHnr(rs.getString(COLUMN_ADDRESS_NUMBER));
                }
                else
                {
                    intermediateRecord.setHnr(rs.getString(COLUMN_ADDRESS_NUMBER_WITH_ALPHA));
                }
                intermediateRecord.setSeqNum(rs.getShort(COLUMN_SEQUENCE_NUMBER));
                // Only SOL 1 means left. Any other value, including NULL read as 0, sets right.
                intermediateRecord.setIsLeft(rs.getInt(COLUMN_SEGMENT_SIDE) == SOL_LEFT);
                intermediateRecords.add(intermediateRecord);
            }
            return intermediateRecords;
        }
        catch (SQLException SQLEx)
        {
            throw new RuntimeException(new DataSourceException(DataSourceException.UNKNOWN, SQLEx));
        }
        finally
        {
            // An exception thrown while closing replaces any exception already leaving the try
            // block.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException SQLEx)
                {
                    throw new RuntimeException(new DataSourceException(DataSourceException.UNKNOWN, SQLEx));
                }
            }
        }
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

    /**
     * Creates the select statement from the base strings and the tablename
     */
    private PreparedStatement createSelectStatement(String tableName) throws SQLException
    {
        // Subclasses can change the text around the table name by overriding
        // getSelectStatementStart and getSelectStatementEnd.
        PreparedStatement statement =
            m_conn.prepareStatement(
                getSelectStatementStart() + tableName + getSelectStatementEnd(),
                ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);

        statement.setFetchSize(100);
        return statement;
    }

    /**
     * Gets the initial statement before the table name
     */
    protected String getSelectStatementStart()
    {
        return SELECT_STATEMENT_START;
    }

    /**
     * Gets the final statement after the table name
     */
    protected String getSelectStatementEnd()
    {
        return SELECT_STATEMENT_END;
    }
}
