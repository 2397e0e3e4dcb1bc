package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * Reads a metadata select whose rows each name one table by COUNTRY, source and format. It builds
 * an XWG_PostgreSQLTable for each row that has a non-empty source. It then serves records one
 * table after another over a single shared connection.
 */
public class XWG_PostgreSQLDataSource implements IDataSource {

  public static final String EXCEPTION_NO_SELECT_STATEMENT = "No select statement was given.";

  protected Properties m_properties;

  protected Connection m_conn;

  protected PreparedStatement m_metadataSelectStatement;

  protected ResultSet m_metadataResultSet;

  /**
   * Used to describe the type of data inside the select (i.e. geoinfo or
   * postinfo). Defaults to geoinfo.
   */
  private enum DATA_TYPE_ENUM {
    GEOINFO, POSTINFO
  }

  /**
   * Set once by the constructor. It decides which metadata columns are read and which key lists
   * are stripped.
   */
  private DATA_TYPE_ENUM m_type = DATA_TYPE_ENUM.GEOINFO;

  /**
   * Grows as each table is opened, so it counts only the tables opened so far, not every table up
   * front.
   */
  private int m_recordCount = 0;

  /**
   * Keys that should be removed from the properties object for the given
   * data source. This is needed in the case that Burn auto-detection
   * believes a column exist that does not for the given format 1 GeoInfo
   * data sources.
   */
  private static final String[] GEOINFO_FORMAT_1_UNUSED_KEYS = { "geoInfo_altAreaName1", "geoInfo_altAreaName2",
    "geoInfo_altAreaName4", "geoInfo_areaName4" };

  /**
   * Keys that should be removed from the properties object for the given
   * data source. This is needed in the case that Burn auto-detection
   * believes a column exist that does not for the given format 4 GeoInfo
   * data sources.
   */
  private static final String[] GEOINFO_FORMAT_4_UNUSED_KEYS = { "geoInfo_altAreaName2", "geoInfo_areaName4",
    "geoInfo_altAreaName4" };

  /**
   * Keys that should be removed from the properties object for the given
   * data source. This is needed in the case that Burn auto-detection
   * believes a column exist that does not for the given format 2 PostInfo
   * data sources.
   */
  private static final String[] POSTINFO_FORMAT_2_UNUSED_KEYS = { "postInfo_areaName2", "postInfo_areaName3",
    "postInfo_areaName4" };

  /**
   * Keys that should be removed from the properties object for the given
   * data source. This is needed in the case that Burn auto-detection
   * believes a column exist that does not for the given format 3 PostInfo
   * data sources.
   */
  private static final String[] POSTINFO_FORMAT_3_UNUSED_KEYS = { "postInfo_areaName2", "postInfo_areaName4" };

  /**
   * Holds the set of tables (XWG_PostgreSQLTable) that this object contains
   */
  protected HashSet<XWG_PostgreSQLTable> m_tables;

  /**
   * Iterator over the members of m_tables
   */
  protected Iterator<XWG_PostgreSQLTable> m_tableIterator;

  /**
   * The current PostGreSQL data source that we're currently query against
   */
  protected XWG_PostgreSQLTable m_currentTable;

  /**
   * Only a postInfo_create value equal to "YES", in any case, switches to PostInfo. An absent key
   * or any other value keeps GeoInfo. properties must not be null.
   */
  public XWG_PostgreSQLDataSource(Properties properties) {
    super();

    m_properties = properties;

    if (m_properties.containsKey("postInfo_create") && m_properties.getProperty(
      "postInfo_create").equalsIgnoreCase("YES")) {
      m_type = DATA_TYPE_ENUM.POSTINFO;
    }
  }

  /**
   * @see com.zalberio.mapmarker.common.dp.IDataSource#open(String[])
   */
  public void open(String data[]) throws DataSourceException {
    // data holds the URL, user, password and select statement at indexes 0 to 3, so it needs at
    // least four entries. The empty check runs before connecting, so a missing select never opens
    // a connection.
    if (StringUtilities.isEmpty(data[3])) {
      throw new DataSourceException(11, EXCEPTION_NO_SELECT_STATEMENT);
    }

    try {
      // connect t the db
      m_conn = getConnection(data[0], data[1], data[2]);

      // Forward-only and read-only, because the metadata rows are read once, in a single pass.
      m_metadataSelectStatement = m_conn.prepareStatement(data[3], ResultSet.TYPE_FORWARD_ONLY,
        ResultSet.CONCUR_READ_ONLY);
    } catch (SQLException SQLEx) {
      // Error codes in this class: 11 for driver, connect or prepare failures, 10 for running the
      // select, 13 for reading rows, 12 for closing.
      throw new DataSourceException(11, SQLEx);
    }

    try {
      m_metadataResultSet = m_metadataSelectStatement.executeQuery();
    } catch (SQLException SQLEx) {
      throw new DataSourceException(10, SQLEx);
    }

    /*
     * For each table, we have to get the format. Then we have to
     * discard unused columns. So we'll iterate over the columns that
     * might be different and through the unused ones for each format.
     */

    // remove any unused properties
    Properties format1Properties = new Properties();
    // Each copy is built once per open and shared by every table of that format. Only the pair
    // matching m_type is filled; the other pair stays empty and is never handed to a table.
    Properties format4Properties = new Properties();
    Properties PostInfoformat2Properties = new Properties();
    Properties PostInfoformat3Properties = new Properties();

    if (m_type == DATA_TYPE_ENUM.GEOINFO) {
      // remove any unused properties
      format1Properties.putAll(m_properties);
      // Removing a key that is not present leaves the copy unchanged.
      for (String key : GEOINFO_FORMAT_1_UNUSED_KEYS) {
        System.out.println("removing key from format1 properties: " + key);

        format1Properties.remove(key);
      }

      // remove any unused properties
      format4Properties.putAll(m_properties);
      for (String key : GEOINFO_FORMAT_4_UNUSED_KEYS) {
        System.out.println("removing key from format4 properties: " + key);

        format4Properties.remove(key);
      }
    } else {
      // remove any unused properties
      PostInfoformat2Properties.putAll(m_properties);
      for (String key : POSTINFO_FORMAT_2_UNUSED_KEYS) {
        System.out.println("removing key from postinfo format2 properties: " + key);

        PostInfoformat2Properties.remove(key);
      }

      // remove any unused properties
      PostInfoformat3Properties.putAll(m_properties);
      for (String key : POSTINFO_FORMAT_3_UNUSED_KEYS) {
        System.out.println("removing key from postinfo format3 properties: " + key);

        PostInfoformat3Properties.remove(key);
      }
    }

    // open the metadata record set
    // then get the source [geoinfo or postinfo] and format
    // and create the appropriate geoinfo/postinfo povider
    m_tables = new HashSet();

    // catch any possible error when we try to find the meta data
    // for the specified data set.
    JDBCDataSourceRecordObjects metadataObject = getNextMetadataRecord();
    try {
      // getNextMetadataRecord advances the shared cursor, and its result only marks the end.
      // Columns are read straight from m_metadataResultSet, so they must be read before the next
      // advance.
      for (; metadataObject != null; metadataObject = getNextMetadataRecord()) {
        String country = m_metadataResultSet.getString("COUNTRY");

        // create the data based on the type
        if (m_type == DATA_TYPE_ENUM.POSTINFO) {
          String postInfoSource = m_metadataResultSet.getString("POSTINFO_SOURCE");
          // The vintage is read and discarded.
          m_metadataResultSet.getString("POSTINFO_VINTAGE");
          // getInt yields 0 for a SQL NULL format, which takes the default branch with the full
          // properties.
          int format = m_metadataResultSet.getInt("POSTINFO_FORMAT");

          System.out.println("country is " + country + " format is " + format + " source is " + postInfoSource);

          // Rows with an empty source produce no table.
          if (!StringUtilities.isEmpty(postInfoSource)) {
            // create datasource based on the provider
            switch (format) {
              case 2:
                // Every table gets m_conn, so closing this data source closes the connection under
                // all of them.
                m_tables.add(new XWG_PostgreSQLTable(m_conn, PostInfoformat2Properties, postInfoSource, country));
                break;
              case 3:
                m_tables.add(new XWG_PostgreSQLTable(m_conn, PostInfoformat3Properties, postInfoSource, country));
                break;
              default:
                // Any other format gets m_properties itself, not a stripped copy.
                m_tables.add(new XWG_PostgreSQLTable(m_conn, m_properties, postInfoSource, country));
                break;
            }
          }
        } else {
          String geoInfoSource = m_metadataResultSet.getString("GEOINFO_SOURCE");
          m_metadataResultSet.getString("GEOINFO_VINTAGE");
          int format = m_metadataResultSet.getInt("GEOINFO_FORMAT");

          System.out.println("country is " + country + " format is " + format + " source is " + geoInfoSource);

          if (!StringUtilities.isEmpty(geoInfoSource)) {
            // create the XWG_PostgreSQLTable object
            switch (format) {
              case 1:
                m_tables.add(new XWG_PostgreSQLTable(m_conn, format1Properties, geoInfoSource, country));
                break;
              case 4:
                m_tables.add(new XWG_PostgreSQLTable(m_conn, format4Properties, geoInfoSource, country));
                break;
              default:
                m_tables.add(new XWG_PostgreSQLTable(m_conn, m_properties, geoInfoSource, country));
                break;
            }
          }
        }

        System.out.println("getting next metadata object");
      }
    } catch (SQLException SQLEx) {
      throw new DataSourceException(13, SQLEx);
    }

    // free the meta data jdbc objects
    try {
      // The result set is closed before its statement. The finally clears both fields even when a
      // close throws.
      if (m_metadataResultSet != null) {
        m_metadataResultSet.close();
        m_metadataResultSet = null;
      }

      if (m_metadataSelectStatement != null) {
        m_metadataSelectStatement.close();
        m_metadataSelectStatement = null;
      }
    } catch (SQLException SQLEx) {
      throw new DataSourceException(12, SQLEx);
    } finally {
      m_metadataResultSet = null;
      m_metadataSelectStatement = null;
    }

    // get the iterator and open the first data source
    for (XWG_PostgreSQLTable table : m_tables) {
      System.out.println("table " + table.getCountryCode());
    }

    // A HashSet does not keep the metadata row order, so tables are served in set order. The
    // iterator must be taken after the set is complete, because adding to the set afterwards
    // breaks it.
    m_tableIterator = m_tables.iterator();
    // With no tables, m_currentTable stays null and every record request returns null.
    openNextTable();
  }

  /**
   * Closes the current PostgreSQL data source and opens the next one
   */
  protected void openNextTable() throws DataSourceException {
    // close the current data source if it's open
    if (m_currentTable != null) {
      m_currentTable.close();
      m_currentTable = null;
    }

    // m_currentTable was cleared above, so once the iterator is exhausted it stays null. Callers
    // take that as the end of all tables.
    if (m_tableIterator.hasNext()) {
      m_currentTable = m_tableIterator.next();
    }

    if (m_currentTable != null) {
      // open the provider/data source
      m_currentTable.open(null);

      // increment the record count
      m_recordCount += m_currentTable.getRecordCount();

      System.out.println("record count now " + m_recordCount);
    }
  }

  /**
   * @see com.zalberio.mapmarker.common.dp.IDataSource#close()
   */
  public void close() throws DataSourceException {
    // Set true only when closing the current table succeeded. If that close threw, a failure
    // closing the connection is swallowed so the first exception propagates. The connection is
    // closed either way.
    boolean bNoPreviousException = false;

    try {
      if (m_currentTable != null) {
        m_currentTable.close();
        m_currentTable = null;
      }
      bNoPreviousException = true;
    } finally {
      m_currentTable = null;

      if (m_conn != null) {
        try {
          m_conn.close();
        } catch (SQLException SQLEx) {
          if (bNoPreviousException) {
            throw new DataSourceException(12, SQLEx);
          }
        } finally {
          m_conn = null;
        }
      }
    }
  }

  /**
   * @see com.zalberio.mapmarker.common.dp.IDataSource#getRecordCount()
   */
  public int getRecordCount() {
    return m_recordCount;
  }

  /**
   * @see com.zalberio.mapmarker.common.dp.IDataSource#getNextDataSourceRecordObjects()
   */
  public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException {
    // make sure we have a current data source
    if (m_currentTable == null) {
      // Null once all tables are used up, or when open found none.
      return null;
    }

    // try to geta record from the current table
    IDataSourceRecordObjects retval = m_currentTable.getNextDataSourceRecordObjects();
    // A null from the table means it is exhausted; only then does the source move to the next
    // table.
    if (retval != null) {
      // keep returning results from this data source
      return retval;
    }

    // try to open the next data source, moving past tables that have no rows
    while (retval == null) {
      openNextTable();
      if (m_currentTable == null) {
        // there are not more data sources
        return null;
      }

      // get the first results from the newly opening data source
      retval = m_currentTable.getNextDataSourceRecordObjects();
    }

    return retval;
  }

  /**
   * Allows access to the country code for geoInfo fields.
   *
   * @return the country code for the current geoInfo file that we are
   *         working with in building up the data.
   */
  public String getCurrentCountryCode() {
    // Null when no table is open, including after the last table has been read.
    if (m_currentTable != null) {
      return m_currentTable.getCountryCode();
    }

    return null;
  }

  /**
   * Get a connection to the database.
   *
   * @param url URL of the connection
   * @param user user to connect as.
   * @param password the password for the specified user.
   */
  protected Connection getConnection(String url, String user, String password) throws SQLException, DataSourceException {
    try {
      // Loading the class registers the PostgreSQL JDBC driver with DriverManager. A missing
      // driver is reported with code 11, like a connection failure.
      Class.forName("org.postgresql.Driver");
    } catch (ClassNotFoundException CNFEx) {
      throw new DataSourceException(11, CNFEx);
    }

    return DriverManager.getConnection(url, user, password);
  }

  /**
   * Get the next record from the meta data select statement.
   *
   * @return if no rows are left null is returned. Otherwise a IDataSourceRecordObjects
   *         is returned containing the results of the meta data select statement.
   */
  private JDBCDataSourceRecordObjects getNextMetadataRecord() throws DataSourceException {
    // Null once open has released the result set, or before the select has run.
    if (m_metadataResultSet == null) {
      System.out.println("metadata result set null");

      return null;
    }

    try {
      if (m_metadataResultSet.next()) {
        System.out.println("metadata result set not null");

        // The returned object is built on the same result set that open reads its columns from.
        return new JDBCDataSourceRecordObjects(m_metadataResultSet, m_properties);
      }
      System.out.println("metadata result set empty");

    } catch (SQLException SQLEx) {
      throw new DataSourceException(13, SQLEx);
    }

    return null;
  }
}
