package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * The <code>JDBCIntermediateDataHandler</code> class is a <code>IIntermediateDatahandler</code> implementation
 * for SQL based intermediate data - to retrieve records to the intermediate data file one
 * record at a time using a JDBC query (select statement) and prepared statements (SQL statements
 * with place holders, which will be filled in with the appropriate values prior to execution
 * </p>
 * <p/>
 * The SQL statement for importing SQL based TigerAddress intermediate records is:
 * SELECT F_ADD, "ADD", SEQNR, SOL FROM <table name> WHERE ID=?
 * <p/>
 * Where id = record's id
 * <p/>
 *
 */
public abstract class JDBCIntermediateDataHandler implements IIntermediateDataHandler {

    public static Logger logger = LoggerFactory.getLogger(JDBCIntermediateDataHandler.class);

    // Properties Keys /Database Connection
    public static final String KEY_CONNECTION_URL = "intermediate_connectionURL";
    public static final String KEY_USER_NAME = "intermediate_user";
    public static final String KEY_PASSWORD = "intermediate_password";
    public static final String KEY_TABLE_NAME = "intermediate_tableName";
    /**
     * Only the value "true", in any case, enables numeric-only. A missing or other value leaves it
     * false.
     */
    public static final String KEY_NUMERIC_ONLY = "intermediate_numericOnly";

    /**
     * A SOL value of 1 marks the left side. Any other value, including 0 from SQL NULL, is read as
     * not left.
     */
    private static final int SOL_LEFT = 1;
    private static final String COLUMN_SEGMENT_SIDE = "SOL";
    private static final String COLUMN_SEQUENCE_NUMBER = "SEQNR";
    private static final String COLUMN_ADDRESS_NUMBER_WITH_ALPHA = "F_ADD";
    /**
     * This column is double-quoted in SELECT_STATEMENT_START but read here by its bare name.
     */
    private static final String COLUMN_ADDRESS_NUMBER = "ADD";

    /**
     * createSelectStatement reads these only through getSelectStatementStart and
     * getSelectStatementEnd, so a subclass overriding those getters takes precedence over these
     * fields.
     */
    public String SELECT_STATEMENT_START = "SELECT F_ADD, \"ADD\", SEQNR, SOL FROM ";
    public String SELECT_STATEMENT_END = " WHERE ID=?";
    /**
     * properties for getting the record
     */
    private final Properties m_properties;
    /**
     * database connection
     */
    private Connection m_conn;
    /**
     * prepared statement for getting intermediate records
     */
    private PreparedStatement m_selectStatement;
    
    /**
     * Flag to indicate that only the columns that only contains numeric values (ADD) should be used;
     * false by default - so the column that may contain values with an alpha prefix (F_ADD) will be used;
     */
    private final boolean m_bUseNumericOnly;

    /**
     * Properties Constructor
     */
    public JDBCIntermediateDataHandler(Properties properties) {
        m_properties = properties;
        m_bUseNumericOnly = "TRUE".equalsIgnoreCase(m_properties.getProperty(KEY_NUMERIC_ONLY));
        
        if (m_bUseNumericOnly)
            logger.error("WARNING: Using the non-alpha address column for intermediate data.");
    }

    /**
     * Open prepared statement using intermediate data database url, user id, password, table name
     */
    public void open(String[] args) throws DataSourceException {
        // args are URL, user, password and table name, in that order. Only the table name is
        // checked, and an empty one fails with code 11 before connecting.
        if (StringUtilities.isEmpty(args[3]))
            throw new DataSourceException(11,
                    "No intermediate table given given");
        try {
            m_conn = getConnection(args[0], args[1], args[2]);
            // If preparing fails, m_conn is already set, so close() still releases the connection.
            m_selectStatement = createSelectStatement(args[3]);
        } catch (SQLException SQLEx) {
            throw new DataSourceException(11, SQLEx);
        }
    }
    
    /**
     * Open prepared statement using intermediate data database url, user id, password, table name
     * Using the values provided in the properties constructor
     */
    public void open() throws DataSourceException {
        // The properties are placed in the order open(String[]) expects.
        String[] args = new String[4];
        args[0] = m_properties.getProperty(KEY_CONNECTION_URL);
        args[1] = m_properties.getProperty(KEY_USER_NAME);
        args[2] = m_properties.getProperty(KEY_PASSWORD);
        args[3] = m_properties.getProperty(KEY_TABLE_NAME);
        open(args);
    }

    /**
     * Close the prepared statement and connection
     */
    public void close() throws DataSourceException {
        // This becomes true only if the statement closed cleanly. A connection-close failure is
        // rethrown only then, so the first exception is kept.
        boolean bNoPreviousException = false;

        try {
            if (m_selectStatement != null) m_selectStatement.close();

            bNoPreviousException = true;
        } catch (SQLException SQLEx) {
            throw new DataSourceException(12, SQLEx);
        } finally {
            // The fields are cleared even on failure, so a later close does not close them again.
            m_selectStatement = null;

            if (m_conn != null) {
                try {
                    m_conn.close();
                } catch (SQLException SQLEx) {
                    if (bNoPreviousException)
                        throw new DataSourceException(12, SQLEx);
                } finally {
                    m_conn = null;
                }
            }
        }
    }

    /**
     * Get the Intermediate records for the provided idField value.
     *
     * @param id the id etc.
     * @return the List of TAIntermediateRecord objects for this ID
     */
    public List getIntermediateRecords(String id) {
        // Call this only after open(), and one call at a time. The single prepared statement is
        // reused for every id, so each execution replaces the previous result set.
        ResultSet rs = null;
        try {
            // The id is bound as a string to the only placeholder, in " WHERE ID=?".
            m_selectStatement.setString(1, id);
            rs = m_selectStatement.executeQuery();
            // An id with no rows yields an empty list, never null.
            List<TAIntermediateRecord> records = new ArrayList<TAIntermediateRecord>();
            while (rs.next()) {
                TAIntermediateRecord record = new TAIntermediateRecord();
                if (m_bUseNumericOnly)
                    record.setHnr(rs.getString(COLUMN_ADDRESS_NUMBER));
                else
                    record.setHnr(rs.getString(COLUMN_ADDRESS_NUMBER_WITH_ALPHA));

                // SEQNR is read as a short, and SQL NULL reads as 0.
                record.setSeqNum(rs.getShort(COLUMN_SEQUENCE_NUMBER));
                record.setIsLeft(rs.getInt(COLUMN_SEGMENT_SIDE) == SOL_LEFT);
                records.add(record);
            }
            return records;
        } catch (SQLException SQLEx) {
            // The exception is wrapped unchecked because this method declares no checked
            // exceptions. The error code is -1.
            throw new RuntimeException(new DataSourceException(-1, SQLEx));
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException SQLEx) {
                    // A failure while closing here replaces any exception already thrown from the
                    // try block.
                    throw new RuntimeException(new DataSourceException(-1, SQLEx));
                }
            }
        }
    }

    /**
     * Get an connection object for the intermediate data database.
     * 
     * @param connectionUrl - connection URL/Server name
     * @param user - user login
     * @param password - user's password
     * @return the <code>Connection</code> object
     * @throws SQLException
     * @throws DataSourceException
     */
    protected abstract Connection getConnection(String connectionUrl, String user, String password)
            throws SQLException, DataSourceException;

    /**
     * Creates the prepared statement needed for data retrieval.
     *
     * @param tableName in the intermediate data database
     * @return the Prepared Statement object
     * @throws SQLException on errors
     */
    private PreparedStatement createSelectStatement(String tableName) throws SQLException {

        // The table name is inserted verbatim. For example, table T gives SELECT F_ADD, "ADD",
        // SEQNR, SOL FROM T WHERE ID=?
        PreparedStatement statement = m_conn.prepareStatement(getSelectStatementStart() + tableName +
                getSelectStatementEnd(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // This is a hint of 100 rows per round trip.
        statement.setFetchSize(100);

        return statement;
    }

    /**
     * The select statement is 2 pieces with the table name between the 2 pieces, this gets the first part.
     *
     * @return the first part of the default select statement
     */
    protected String getSelectStatementStart() {
        return SELECT_STATEMENT_START;
    }

    /**
     * The select statement is 2 pieces with the table name between the 2 pieces, this gets the last part.
     *
     * @return the last part of the default select statement
     */
    protected String getSelectStatementEnd() {
        return SELECT_STATEMENT_END;
    } 
}
