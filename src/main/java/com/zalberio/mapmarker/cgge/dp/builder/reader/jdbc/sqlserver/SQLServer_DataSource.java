/*
 * Reads raw records for the data build from a SQL Server database over JDBC. The constructor
 * registers the driver class, and loadData then reads column mappings and connection settings from
 * the given properties, prepares SAC mappings, opens the connection and runs the configured
 * select. The open connection, statement and result set stay in inherited fields for reading.
 * Connection keys are removed from the properties before the field lookup and mapped-field check
 * use them.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.sqlserver;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.sql.DriverManager;
import java.util.Properties;

import oracle.spatial.geometry.JGeometry;

public class SQLServer_DataSource extends AbstractJdbcRawDataSource {

	public SQLServer_DataSource() throws CGGEInternalException {
		try {			
			// Loading the driver class by name registers it with DriverManager, so getConnection
			// can resolve the connection URL.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		}
		catch (ClassNotFoundException e) {
			throw new CGGEInternalException(e);
		}
	}

	@Override
	public boolean loadData(Properties prop) throws Exception {
		// From here on, settings are read from the mapped copy; only coordinate_system is still
		// read from the raw prop.
		properties = loadColumnMappings(prop, "SQLServer");

		String connURL = properties.getProperty("connection_url");
		if (connURL == null) {
			throw new CGGEInternalException("No connection URL specified. Cannot connect to the database");
		}

		String userID = properties.getProperty("user_id");
		String password = properties.getProperty("password");

		// Missing credentials only produce warnings; the connection is still attempted, and a
		// rejected login surfaces as an exception from getConnection.
		if ( (userID == null) || (userID.length() == 0)) {
			DataBuilder.m_consoleLogger.warn("No UserID provided");
		}
		if ( (password == null) || (password.length() == 0)) {
			DataBuilder.m_consoleLogger.warn("No Password provided");
		}

		Properties connectionProperties = new Properties();
		if (userID != null) {
			connectionProperties.put("user", userID);
		}
		if (password != null) {
			connectionProperties.put("password", password);
		}
		connectionProperties.put("prefetch", "1000");
		connectionProperties.put("prefetch", "100");
		
		sqlQuery = properties.getProperty("select_statment");

		String whereClause = properties.getProperty("where_clause");

		if ( (sqlQuery == null) || (sqlQuery.trim().length() == 0)) {
			throw new CGGEInternalException("No select statment specified");
		}
		try {
			prepareSacMappings(properties);
			// An InvalidSacException is logged and rethrown, so loadData never returns false; it
			// either returns true or throws.
			properties.remove("IsSacFromFile");
		}
		catch (InvalidSacException e) {
			DataBuilder.m_consoleLogger.error("Data build is terminated: SAC mapping not specified or invalid.");
			DataBuilder.m_consoleLogger.error(e.getMessage());
			throw e;
		}
		setCoordSysString(prop.getProperty("coordinate_system"));
		// With these keys removed, the properties passed to confirmMappedFields hold only the
		// remaining entries.
		properties.remove("connection_url");
		properties.remove("user_id");
		properties.remove("password");
		properties.remove("select_statment");
		properties.remove("where_clause");

		conn = DriverManager.getConnection(connURL, connectionProperties);
		statement = conn.createStatement();
		resultSet = statement.executeQuery(sqlQuery);
		setFieldLookup(resultSet);
		confirmMappedFields(properties);

		// Determine if it could be point data
		boolean possiblePointData = false;
		// Point data is possible only when both the LeftStruct and RightStruct mappings are null
		// or empty.
		if (isEmpty( (String) properties.get("LeftStruct")) &&
			isEmpty( (String) properties.get("RightStruct"))) {
			possiblePointData = true;
		}
		setPossiblePointData(possiblePointData);

		return true;
	}

	/**
	 * Type 1 yields one point; types 2 and 5 read ordinates as x,y pairs, so three points from
	 * [x0,y0,x1,y1,x2,y2] give (x0,y0), (x1,y1), (x2,y2). Other types log a warning and return
	 * null, as does a null geometry.
	 */
	private DoublePoint[]getCoordinates(JGeometry jgeom)     {
		if (jgeom != null) {
			int type = jgeom.getType();
			int nPoints ;
			switch (type){
			case 1 :
				double [] p = jgeom.getPoint();
				return new DoublePoint[]{new DoublePoint(p)};
			case 2 :
			case 5:
				nPoints = jgeom.getNumPoints();
				double [] ordinates = jgeom.getOrdinatesArray();
				DoublePoint []points = new DoublePoint [nPoints];
				for (int i = 0; i < nPoints; i++){
					points[i] = new DoublePoint(ordinates [i*2], ordinates [i *2 + 1]);
				}
				return points;				
			default :
				DataBuilder.m_consoleLogger.warn("Geometry type " + type + "not handled. Geometry will be ignored");
				break;
			}				
		}
		return null;
	}

	@Override
	public DirectPosition[] getCoordinates(){
		return null;		
	}
}
