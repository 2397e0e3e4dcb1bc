package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.AbstractRawDataSource;
import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A raw data source over the result set of one select statement: the whole result is one file set.
 */
public abstract class AbstractJdbcRawDataSource extends AbstractRawDataSource {

	protected Connection conn;
	protected Statement statement;
	protected ResultSet resultSet;
	protected String sqlQuery;

	private boolean m_setRead;

	/** Records the columns of the result set. */
	protected void setFieldLookup(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			names.add(md.getColumnName(i));
		}
		setFieldLookup(names);
	}

	/**
	 * Rewrites the mapped column names in the case the database reports them.
	 */
	protected void fixFieldLookupCase(ResultSetMetaData md, Properties mapping) throws SQLException {
		for (String key : mapping.stringPropertyNames()) {
			String[] columns = mapping.getProperty(key).split(",");
			StringBuilder fixed = new StringBuilder();
			for (int c = 0; c < columns.length; c++) {
				String column = columns[c].trim();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					if (md.getColumnName(i).equalsIgnoreCase(column)) {
						column = md.getColumnName(i);
						break;
					}
				}
				fixed.append(c == 0 ? "" : ",").append(column);
			}
			mapping.setProperty(key, fixed.toString());
		}
	}

	/**
	 * Checks that the mapped geometry column, when one is named, is in the result set.
	 */
	protected void confirmMappedFieldsLocal(ResultSetMetaData md, Properties mapping)
			throws SQLException, InvalidFieldMappingException {
		String geometry = mapping.getProperty("GeometryName");
		if (isEmpty(geometry)) {
			return;
		}
		for (int i = 1; i <= md.getColumnCount(); i++) {
			if (md.getColumnName(i).equalsIgnoreCase(geometry.trim())) {
				return;
			}
		}
		throw new InvalidFieldMappingException("Geometry column \"" + geometry + "\" is not in the result set");
	}

	@Override
	public boolean loadNextFileSet() {
		if (m_setRead || resultSet == null) {
			return false;
		}
		m_setRead = true;
		return true;
	}

	@Override
	protected boolean readNextRow(Map<String, String> currentRow) {
		try {
			if (!resultSet.next()) {
				return false;
			}
			ResultSetMetaData md = resultSet.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				currentRow.put(md.getColumnName(i), resultSet.getString(i));
			}
			return true;
		}
		catch (SQLException e) {
			throw new DataReadException(e);
		}
	}

	@Override
	public String getCurrentFileSetName() {
		return sqlQuery;
	}

	/** Runs the query again, so that the rows can be read once more. */
	@Override
	public void rewind() {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
			resultSet = statement.executeQuery(sqlQuery);
			m_setRead = false;
		}
		catch (SQLException e) {
			throw new DataReadException(e);
		}
	}

	@Override
	public void close() {
		try {
			if (conn != null) {
				conn.close();
			}
		}
		catch (SQLException e) {
			throw new DataReadException(e);
		}
	}
}
