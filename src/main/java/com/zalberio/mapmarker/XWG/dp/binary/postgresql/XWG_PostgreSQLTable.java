package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A simple implementation of an IDataSource to read the rows of one PostgreSQL table.
 * Only requires an open connection, which it does not own.
 */
public class XWG_PostgreSQLTable implements IDataSource
{
	private int m_recordCount = 0;							    	// count of records in table
	private String m_country;									    // what country does this table represent?
	protected String m_tableName;								  	// name of the table being read
	private Connection m_connection;		           	  			// open jdbc connection (not owned by data source)
	protected Properties m_properties;							  	// column name:column data mapping
	protected ResultSet m_rs; 										// open result set we're reading of
	protected PreparedStatement m_selectStatement;					// select statement used to construct result set

	public XWG_PostgreSQLTable(Connection connection, Properties properties, String tableName, String country)
	{
		m_connection = connection;
		m_properties = properties;
		m_tableName = tableName;
		m_country = country;
	}

	public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
	{
		if(null==m_rs) { return null; }
		try
		{
			if(m_rs.next()==false){ return null; }
			return new JDBCDataSourceRecordObjects(m_rs, m_properties);
		}
		catch(SQLException SQLEx) { throw new DataSourceException(13, SQLEx); }
	}

	public void close() throws DataSourceException
	{
		try
		{
			if(m_rs != null){ m_rs.close(); }
			if(m_selectStatement != null){ m_selectStatement.close(); }
		}
		catch(SQLException SQLEx) { throw new DataSourceException(12, SQLEx); }
		finally
		{
			m_rs = null;
			m_selectStatement = null;
		}
	}

	public void open(String[]args) throws DataSourceException
	{
		try
		{
			PreparedStatement count = m_connection.prepareStatement("select count(*) from " + m_tableName);
			try
			{
				ResultSet rs = count.executeQuery();
				if(rs.next()) { m_recordCount = rs.getInt(1); }
				rs.close();
			}
			finally { count.close(); }
			m_selectStatement = m_connection.prepareStatement("select * from " + m_tableName, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			m_rs = m_selectStatement.executeQuery();
		}
		catch(SQLException SQLEx) { throw new DataSourceException(10, SQLEx); }
	}

	public int getRecordCount() { return m_recordCount; }

	public String getCountryCode() { return m_country; }
}
