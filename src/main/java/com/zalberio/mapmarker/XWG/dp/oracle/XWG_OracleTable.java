package com.zalberio.mapmarker.XWG.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

/**
 * A simple implementation of an IDataSource to read rows from a Oracle table.
 * Only requires a suitably open OraConnection.
 */

public class XWG_OracleTable implements IDataSource
{
	private int m_recordCount = 0;							    	// original count of records in table
	private String m_country;									    // what country does this table represent?
	protected String m_tableName;								  	// name of the table being read
	private String m_query;										  	// query used to read table row data
	private OracleConnection m_connection;		           	  		// reference to open jdbc connection (not owned by data source)
	protected Properties m_properties;							  	// column name:column data mapping
	protected OracleResultSet m_rs; 								// open result set we're reading of
	protected OraclePreparedStatement m_selectStatement;			// select statement used to construct result set

	/**
	 * Constructor 
	 *
	 * @param connection the open jdbc connection the data to read is accessible through
	 * @param properties set of column name:column datatype pairs of data for each table row
	 * @param tableName name of the table we wish to read data from
	 * @param country what countrycode does the data we're going to read represent
	 */
	public XWG_OracleTable(OracleConnection connection, Properties properties, String tableName, String country)
	{
		m_connection = connection;
		m_properties = properties;
		m_tableName = tableName;
		m_country = country;

		m_query = buildTableQuery(tableName);
	}

	/**
	 * Returns the next record of data the data source instance holds.
	 * @return the next IDataSourceRecordObjects
	 * @exception DataSourceException
	 */
	public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
	{
		// Null comes back both before open() and after the last row, so callers cannot tell the
		// two cases apart.
		if(null==m_rs) { return null; }										// not initialised yet?
		try
		{
			if(m_rs.next()==false){ return null; }							// record count finished
			return new JDBCDataSourceRecordObjects(m_rs, m_properties);		// construct a new data source record object
		}
		catch(SQLException SQLEx) { throw new DataSourceException(13, SQLEx); }
	}

	/**
	 * Safely closes the datasource resources, including the open resultset
	 * @exception DataSourceException
	 */
	public void close() throws DataSourceException
	{
		// If the result set fails to close, the finally block still tries the statement. Its error
		// is swallowed so the code 12 failure is the one that propagates.
		boolean bResultSetClosed = false;
		try
		{
			try
			{
				if(m_rs != null){ m_rs.close(); }
				bResultSetClosed = true;
				m_rs = null;
				if(m_selectStatement != null){ m_selectStatement.close(); }
				m_selectStatement = null;
			}
			catch(SQLException SQLEx) { throw new DataSourceException(12, SQLEx); }
		}
		finally
		{
			if(!bResultSetClosed){ try{ if(m_selectStatement != null){ m_selectStatement.close(); } } catch(SQLException innerSQL) { } }
			m_rs = null;
			m_selectStatement = null;
			// The connection is dropped but not closed because this source does not own it. After
			// close() the instance cannot be reopened: open() would dereference the null
			// connection.
			m_connection = null;
		}
	}

	/**
	 * The name is appended as given, so it must already be a valid SQL table reference.
	 */
	private String buildTableQuery(String name)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("select * from "); sb.append(name);
		return sb.toString();
	}

	/**
	 * args is ignored. The count is taken by a separate query before the select runs, so it can
	 * differ from the rows actually read. The forward-only, read-only cursor lets rows be read
	 * once, in order.
	 */
	public void open(String[]args) throws DataSourceException
	{
		determineRecordCount();
		try
		{
			m_selectStatement = (OraclePreparedStatement) m_connection.prepareStatement(m_query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		}
		catch(SQLException SQLEx) { throw new DataSourceException(11, SQLEx); }

		try { m_rs = (OracleResultSet) m_selectStatement.executeQuery(); }
		catch(SQLException SQLEx) { throw new DataSourceException(10, SQLEx); }
	}

	public int getRecordCount() { return m_recordCount; }

	/**
	 * Any SQL failure is ignored and leaves m_recordCount at its previous value, which is 0 if it
	 * was never set.
	 */
	protected void determineRecordCount()
	{
		OraclePreparedStatement recordCountStatement = null;
		OracleResultSet rs = null;
		try
		{
			recordCountStatement = (OraclePreparedStatement) m_connection.prepareStatement("SELECT COUNT(*) FROM "+m_tableName, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = (OracleResultSet) recordCountStatement.executeQuery();
			if(rs.next()) { m_recordCount = rs.getInt(1); }
			rs.close();
			recordCountStatement.close();
		}
		catch(SQLException SQLEx){}
		finally
		{
			try{ if(rs != null){ rs.close(); } } catch(SQLException innerSQL) { }
			try{ if(recordCountStatement != null){ recordCountStatement.close(); } } catch(SQLException innerSQL) { }
		}
	}

	public String getCountryCode() { return m_country; }
}
