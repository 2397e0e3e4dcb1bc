/*
 * Connects through JDBC with the connection_url, user_id and password settings, runs
 * select_statment, and serves its result set as raw rows. loadData must run before any row is
 * read, since it opens the connection, runs the query and records the result's columns.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource;

import java.sql.DriverManager;
import java.util.Properties;

/**
 * Reads raw data from a PostgreSQL query. The geometry column (GeometryName, else GEOM) holds WKT,
 * for example "select ..., ST_AsText(geom) as geom from ...".
 */
public class PostgreSQL_DataSource extends AbstractJdbcRawDataSource {

	public PostgreSQL_DataSource() throws CGGEInternalException {
		try {
			// Loading the driver class registers it with DriverManager; a missing driver fails the
			// constructor.
			Class.forName("org.postgresql.Driver");
		}
		catch (ClassNotFoundException e) {
			throw new CGGEInternalException(e);
		}
	}

	@Override
	public boolean loadData(Properties prop) throws Exception {
		properties = loadColumnMappings(prop, "PostgreSQL");

		String connURL = properties.getProperty("connection_url");
		if (connURL == null) {
			throw new CGGEInternalException("No connection URL specified. Cannot connect to the database");
		}
		String userID = properties.getProperty("user_id");
		String password = properties.getProperty("password");
		// A missing or empty user only logs a warning; the connection is still attempted.
		if ((userID == null) || (userID.length() == 0)) {
			DataBuilder.m_consoleLogger.warn("No UserID provided");
		}
		Properties connectionProperties = new Properties();
		// Only credentials that are given are passed to the driver.
		if (userID != null) {
			connectionProperties.put("user", userID);
		}
		if (password != null) {
			connectionProperties.put("password", password);
		}

		sqlQuery = properties.getProperty("select_statment");
		if ((sqlQuery == null) || (sqlQuery.trim().length() == 0)) {
			throw new CGGEInternalException("No select statment specified");
		}
		try {
			prepareSacMappings(properties);
			properties.remove("IsSacFromFile");
		}
		catch (InvalidSacException e) {
			DataBuilder.m_consoleLogger.error("Data build is terminated: SAC mapping not specified or invalid.");
			DataBuilder.m_consoleLogger.error(e.getMessage());
			// Rethrows after logging so that the build stops.
			throw e;
		}
		setCoordSysString(prop.getProperty("coordinate_system"));
		// Removes the connection settings and the query so that only field mappings are left for
		// the reader's mapping checks.
		properties.remove("connection_url");
		properties.remove("user_id");
		properties.remove("password");
		properties.remove("select_statment");
		properties.remove("where_clause");

		// Connects only after every setting has been checked.
		conn = DriverManager.getConnection(connURL, connectionProperties);
		statement = conn.createStatement();
		resultSet = statement.executeQuery(sqlQuery);
		setFieldLookup(resultSet);
		confirmMappedFields(properties);

		// Rows are possible point data only when neither side's Struct column is mapped.
		setPossiblePointData(isEmpty(properties.getProperty("LeftStruct"))
				&& isEmpty(properties.getProperty("RightStruct")));
		return true;
	}
}
