package com.zalberio.mapmarker.XWG.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

/**
 * Builds one XWG_OracleTable per metadata row that has a non-empty source, using that row's
 * COUNTRY and format. All tables share one connection, and their records are served in sequence.
 */
public class XWG_OracleDataSource implements IDataSource {
	
	public static final String EXCEPTION_NO_SELECT_STATEMENT = "No select statement was given.";
	
	protected Properties m_properties;

	protected OracleConnection m_conn;
	
	protected OraclePreparedStatement m_metadataSelectStatement;
	
	protected OracleResultSet m_metadataResultSet;
	
	/**
	 * Used to describe the type of data inside the select (i.e. geoinfo or postinfo).
	 * Defaults to geoinfo.
	 */
	private static enum DATA_TYPE_ENUM {GEOINFO, POSTINFO};
	/**
	 * Chosen in the constructor. It selects the PostInfo or GeoInfo columns and key lists.
	 */
	private DATA_TYPE_ENUM m_type = DATA_TYPE_ENUM.GEOINFO;
	
	/**
	 * Summed as tables open, so before the last table opens it is lower than the full total.
	 */
	private int m_recordCount = 0;	
	
	/**
	 * Keys that should be removed from the properties object for the given data source.  This
	 * is needed in the case that Burn auto-detection believes a column exist that does not for
	 * the given format 1 GeoInfo data sources.
	 */
	private static final String[] GEOINFO_FORMAT_1_UNUSED_KEYS = new String[] {
		"geoInfo_altAreaName1", 
		"geoInfo_altAreaName2", 
		"geoInfo_altAreaName4", 
		"geoInfo_areaName4"
		};
	
	/**
	 * Keys that should be removed from the properties object for the given data source.  This
	 * is needed in the case that Burn auto-detection believes a column exist that does not for
	 * the given format 4 GeoInfo data sources.
	 */
	private static final String[] GEOINFO_FORMAT_4_UNUSED_KEYS = new String[] {
		"geoInfo_altAreaName2", 
		"geoInfo_areaName4", 
		"geoInfo_altAreaName4"
		};
	
	/**
	 * Keys that should be removed from the properties object for the given data source.  This
	 * is needed in the case that Burn auto-detection believes a column exist that does not for
	 * the given format 2 PostInfo data sources.
	 */
	private static final String[] POSTINFO_FORMAT_2_UNUSED_KEYS = new String[] {
		"postInfo_areaName2",
		"postInfo_areaName3",
		"postInfo_areaName4"
		};
	
	/**
	 * Keys that should be removed from the properties object for the given data source.  This
	 * is needed in the case that Burn auto-detection believes a column exist that does not for
	 * the given format 3 PostInfo data sources.
	 */
	private static final String[] POSTINFO_FORMAT_3_UNUSED_KEYS = new String[] {
		"postInfo_areaName2",
		"postInfo_areaName4"
		};
	
	/**
	 * Holds the set of tables (XWG_OracleTable) that this object contains
	 */
	protected HashSet<XWG_OracleTable> m_tables;
	
	/**
	 * Iterator over the members of m_tables
	 */
	protected Iterator<XWG_OracleTable> m_tableIterator;
	
	/**
	 * The current Oracle data source that we're currently query against
	 */
	protected XWG_OracleTable m_currentTable;
	
	/**
	 * A postInfo_create of "YES", in any case, selects PostInfo; anything else, or no key, keeps
	 * GeoInfo. properties must not be null.
	 */
	public XWG_OracleDataSource(Properties properties) {
		super();
		
		m_properties = properties;
		
		if (m_properties.containsKey("postInfo_create") &&
				m_properties.getProperty("postInfo_create").equalsIgnoreCase("YES"))
		{
			m_type = DATA_TYPE_ENUM.POSTINFO;
		}
	}

	/**
	 * @see com.zalberio.mapmarker.common.dp.IDataSource#open(String[])
	 */
	public void open(String data[]) throws DataSourceException {
		// data must hold URL, user, password and select at indexes 0 to 3. An empty select fails
		// with code 11 before any connection is made.
		if (StringUtilities.isEmpty(data[3])) {
			throw new DataSourceException(11, EXCEPTION_NO_SELECT_STATEMENT);
		}

		try {
			// connect t the db
			m_conn = getConnection(data[0],data[1],data[2]);
			
			// The cast requires the driver to return an Oracle statement; otherwise a
			// ClassCastException escapes instead of a DataSourceException.
			m_metadataSelectStatement = (OraclePreparedStatement) m_conn.prepareStatement(data[3], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException SQLEx) {
			// Codes: 11 for driver, connect or prepare, 10 for running the select, 13 for reading
			// rows, 12 for closing.
			throw new DataSourceException(11,SQLEx);
		}

		try {
			m_metadataResultSet = (OracleResultSet) m_metadataSelectStatement.executeQuery();
		} catch (SQLException SQLEx) {
			throw new DataSourceException(10,SQLEx);
		}

		/*
		 * For each table, we have to get the format.
		 * Then we have to discard unused columns.  So we'll iterate over the columns that might be
		 * different and through the unused ones for each format.
		 */
		
		// remove any unused properties
		Properties format1Properties = new Properties();
		// One stripped copy per format, shared by all tables of that format. Only the pair for
		// m_type is filled.
		Properties format4Properties = new Properties();
		Properties PostInfoformat2Properties = new Properties();
		Properties PostInfoformat3Properties = new Properties();
		
		if (m_type == DATA_TYPE_ENUM.GEOINFO) {
			// remove any unused properties
			format1Properties.putAll(m_properties);
			// Removing an absent key is harmless.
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
		m_tables = new HashSet<XWG_OracleTable>();

		// catch any possible error when we try to find the meta data
		// for the specified data set.
		JDBCDataSourceRecordObjects metadataObject = getNextMetadataRecord(); 
		try {
			// The loop condition advances the cursor, and the returned object only signals the
			// end. Column values come from m_metadataResultSet for the current row.
			for (; metadataObject != null; metadataObject = getNextMetadataRecord()) {
				String country = m_metadataResultSet.getString("COUNTRY");

				// create the data based on the type
				if (m_type == DATA_TYPE_ENUM.POSTINFO) {
					String postInfoSource = m_metadataResultSet.getString("POSTINFO_SOURCE");
					// Vintage is fetched but not used.
					m_metadataResultSet.getString("POSTINFO_VINTAGE");
					// A NULL format reads as 0 and falls to the default branch.
					int format = m_metadataResultSet.getInt("POSTINFO_FORMAT");
					
					System.out.println("country is " + country + " format is " + format + " source is " + postInfoSource);
					
					// Rows without a source are skipped.
					if (!StringUtilities.isEmpty(postInfoSource)) {
						// create datasource based on the provider
						switch (format) {
						case 2:
							// Each table receives the shared m_conn, which close() on this object
							// shuts for all of them.
							m_tables.add(new XWG_OracleTable(
								m_conn,
								PostInfoformat2Properties,
								postInfoSource,
								country
								));
							break;
						case 3:
							m_tables.add(new XWG_OracleTable(
								m_conn,
								PostInfoformat3Properties,
								postInfoSource,
								country
								));
							break;
						default:
							// Unlisted formats get m_properties itself rather than a copy.
							m_tables.add(new XWG_OracleTable(
								m_conn,
								m_properties,
								postInfoSource,
								country
								));
							break;
						}
					}
				} else {
					String geoInfoSource = m_metadataResultSet.getString("GEOINFO_SOURCE");
					m_metadataResultSet.getString("GEOINFO_VINTAGE");
					int format = m_metadataResultSet.getInt("GEOINFO_FORMAT");
					
					System.out.println("country is " + country + " format is " + format + " source is " + geoInfoSource);
					
					if (!StringUtilities.isEmpty(geoInfoSource)) {
						// create the XWG_OracleTable object
						switch (format) {
						case 1:
							m_tables.add(new XWG_OracleTable(
								m_conn,
								format1Properties,
								geoInfoSource,
								country
								));
							break;
						case 4:
							m_tables.add(new XWG_OracleTable(
								m_conn,
								format4Properties,
								geoInfoSource,
								country
								));
							break;
						default:
							m_tables.add(new XWG_OracleTable(
								m_conn,
								m_properties,
								geoInfoSource,
								country
								));
							break;
						}
					}
				}
				
				System.out.println("getting next metadata object");
			}			
		} catch (SQLException SQLEx) {
			throw new DataSourceException(13,SQLEx);
		}
		// free the meta data jdbc objects
		try {
			// The result set closes before its statement, and the finally clears both fields even
			// if a close fails.
			if (m_metadataResultSet != null) {
				m_metadataResultSet.close();
				m_metadataResultSet = null;
			}
			if (m_metadataSelectStatement != null) {
				m_metadataSelectStatement.close();
				m_metadataSelectStatement = null;
			}
		} catch (SQLException SQLEx) {
			throw new DataSourceException(12,SQLEx);
		} finally {
			m_metadataResultSet = null;
			m_metadataSelectStatement = null;
		}
		
		// get the iterator and open the first data source
		for (XWG_OracleTable table : m_tables) {
			System.out.println("table " + table.getCountryCode());
		}
		// Set order, not row order, decides the order of tables. The set must not change after
		// this iterator is taken.
		m_tableIterator = m_tables.iterator();
		// If no rows produced a table, m_currentTable stays null and no records are returned.
		openNextTable();
	}
	
	/**
	 * Closes the current Oracle data source and opens the next one
	 */
	protected void openNextTable() throws DataSourceException{
		// close the current data source if it's open
		if (m_currentTable != null) {
			m_currentTable.close();
			m_currentTable = null;
		}
		
		// m_currentTable is already null here, so it stays null once the iterator runs out.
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
		// True only if the current table closed cleanly. Otherwise a connection close failure is
		// swallowed so the earlier exception propagates. The connection is closed in both cases.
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
			return null;
		}
		
		// try to geta record from the current table
		IDataSourceRecordObjects retval = m_currentTable.getNextDataSourceRecordObjects();
		// Only a null from the current table moves reading on to the next table.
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
	 * @return the country code for the current geoInfo file that we are working with
	 *         in building up the data.
	 */
	public String getCurrentCountryCode() {
		// Null when no table is open, including after every table has been read.
		if (m_currentTable != null) {
			return m_currentTable.getCountryCode();
		}
		
		return null;
	}
	
	/**
	 * Get a connection to the database.
	 * @param url URL of the connection
	 * @param user user to connect as.
	 * @param password the password for the specified user.
	 */
	protected OracleConnection getConnection(String url, String user, String password) throws SQLException, DataSourceException {
        try {
            // Loading this class registers the Oracle JDBC driver with DriverManager. A missing
            // driver gives code 11.
            Class.forName("oracle.jdbc.driver.OracleDriver");
        } catch (ClassNotFoundException CNFEx) {
        	throw new DataSourceException(11,CNFEx);
        }
		
        // The cast fails with a ClassCastException if the URL selects a driver whose connections
        // are not OracleConnection.
        return (OracleConnection) DriverManager.getConnection(url, user, password);
    }

	/**
	 * Get the next record from the meta data select statement.
	 * @return if no rows are left null is returned.  Otherwise a IDataSourceRecordObjects
	 * is returned containing the results of the meta data select statement.
	 */
	private JDBCDataSourceRecordObjects getNextMetadataRecord() throws DataSourceException {
		// Null after open has released the result set.
		if (m_metadataResultSet == null) {
			System.out.println("metadata result set null");
			
			return null;
		}
		
		try {
			if (m_metadataResultSet.next()) {
				System.out.println("metadata result set not null");
				
				return new JDBCDataSourceRecordObjects(m_metadataResultSet,m_properties);
			} else {
				System.out.println("metadata result set empty");
			}
		} catch (SQLException SQLEx) {
			throw new DataSourceException(13,SQLEx);
		}

		return null;
	}
}
