/*
 * Reads road or point records with their geometry from an Oracle database over JDBC for the data
 * builder. loadData checks the configuration, opens the connection, runs the configured select and
 * validates the column mappings, leaving conn, statement and resultSet open for the base class to
 * walk. For the current row, setGeometry and getCoordinates both read the geometry column, load it
 * as a JGeometry and turn it into a JTS coordinate sequence. Only point, multipoint and curve
 * types produce coordinates. The geometry column name is set in loadData, so loadData must run
 * before either per-row method.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.io.WKTWriter;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/***********************************************************
 Class Oracle_DataSource - Read Oracle data from a Java SQL result set.

***********************************************************/
public class Oracle_DataSource extends AbstractJdbcRawDataSource
{

    // An empty array of direct positions, representing the coordinates of a null geometry
    private static final DirectPosition[] EMPTY_DOUBLE_POINT_ARRAY = new DirectPosition[0];

    /**
     * Name of the geometry column read for every row: the GeometryName property, or "GEOM" when
     * that is missing or empty.
     */
    private String ACTUAL_KEY_GEOMETRY_COL_NAME;

    /**
     * Constructor for Oracle_DataSource.
     * @throws CGGEInternalException
     */
    public Oracle_DataSource()
            throws CGGEInternalException
    {

        try
        {
            // Loading the driver class lets DriverManager find it later; if the Oracle driver is
            // absent, the constructor itself fails with CGGEInternalException.
            Class.forName("oracle.jdbc.driver.OracleDriver");
        }
        catch (ClassNotFoundException e)
        {
            throw new CGGEInternalException(e);
        }
    }

    /**
     * @see com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource#loadData(java.util.Properties)
     */
    @Override
    public boolean loadData(Properties prop) throws Exception
    {
        // The mapped result replaces the shared properties, and all later lookups and removals use
        // it, though coordinate_system is still read from the raw prop.
        properties = loadColumnMappings(prop, "Oracle");

        String connURL = properties.getProperty("connection_url");

        if (connURL == null)
        {
            throw new CGGEInternalException(
                    "No connection URL specified. Cannot connect to the database");
        }

        // we need to warn if we have empty userID or pass
        String userID = properties.getProperty("user_id");
        String password = properties.getProperty("password");
        // A missing or empty user or password only logs a warning; the connection is still
        // attempted, and only non-null values go into the connection properties.
        if (userID == null || userID.length() == 0)
        {
            DataBuilder.m_consoleLogger.warn("No UserID provided");
        }
        if (password == null || password.length() == 0)
        {
            DataBuilder.m_consoleLogger.warn("No Password provided");
        }

        Properties connectionProperties = new Properties();
        if (userID != null)
            connectionProperties.put("user", userID);
        if (password != null)
            connectionProperties.put("password", password);
        // Passed to the driver as a connection property along with the credentials.
        connectionProperties.put("prefetch", "1000");

        sqlQuery = properties.getProperty("select_statment");
        properties.getProperty("where_clause");
        // A null or whitespace-only query is rejected before any connection is opened.
        if (sqlQuery == null || sqlQuery.trim().length() == 0)
        {
            throw new CGGEInternalException("No select statement specified");
        }
        else
        {
            try
            {
                // An InvalidSacException is logged twice and rethrown, so the build stops before
                // the database is touched.
                prepareSacMappings(properties);
                properties.remove("IsSacFromFile");
            }
            catch (InvalidSacException e)
            {
                DataBuilder.m_consoleLogger.error(
                        "Data build is terminated: SAC mapping not specified or invalid.");
                DataBuilder.m_consoleLogger.error(e.getMessage());
                throw e;
            }
            // For example, an unset or empty GeometryName makes every row read the column "GEOM".
            ACTUAL_KEY_GEOMETRY_COL_NAME =
                    properties.getProperty("GeometryName");
            if (StringUtilities.isEmpty(ACTUAL_KEY_GEOMETRY_COL_NAME))
                ACTUAL_KEY_GEOMETRY_COL_NAME = "GEOM";
            properties.remove("GeometryName");

            setCoordSysString(prop.getProperty("coordinate_system"));

            // Consumed settings are removed from properties before the mapping checks below, so
            // those checks see only the keys that remain.
            properties.remove("connection_url");
            properties.remove("user_id");
            properties.remove("password");
            properties.remove("select_statment");
            properties.remove("where_clause");

            conn = DriverManager.getConnection(connURL, connectionProperties);

            statement = conn.createStatement();
            // The result set stays open in the shared field; the base class and the per-row
            // methods read the current row from it.
            resultSet = statement.executeQuery(sqlQuery);

            // The lookup is built from the live result set, and its case is fixed before the
            // mapped fields are confirmed against the metadata.
            setFieldLookup(resultSet);
            fixFieldLookupCase(resultSet.getMetaData(), properties);
            confirmMappedFieldsLocal(resultSet.getMetaData(),
                    properties);
            confirmMappedFields(properties);

            //Determine if this might be point data
            boolean possiblePointData = false;
            // Rows are flagged as possible point data only when neither LeftStruct nor RightStruct
            // is mapped.
            if (isEmpty((String) properties.get("LeftStruct"))
                    && isEmpty((String) properties.get("RightStruct")))
            {
                possiblePointData = true;
            }
            setPossiblePointData(possiblePointData);
            return true;
        }

    }

    /**
     * @see com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource#setGeometry(java.util.Map)
     */
    @Override
    protected void setGeometry(Map<String, String> currentRow)
    {
        try
        {
            // If the geometry type is not handled, getWKT gives null, and that null is stored; on
            // SQLException the error is logged and Geometry is not put into the row.
            STRUCT st = (STRUCT) resultSet.getObject(
                    ACTUAL_KEY_GEOMETRY_COL_NAME);
            currentRow.put("Geometry", getWKT(st));
        }
        catch (SQLException e)
        {
            DataBuilder.m_consoleLogger.error("Geometry could not be read: " + e.getMessage());
        }
    }

    /**
     * get the array of direct positions of the current row's geometry
     *
     * @return     directPosition []
     */
    @Override
    public DirectPosition[] getCoordinates()
    {
        // Starting from the shared zero-length array means read errors and unhandled or missing
        // geometries return an empty array, never null.
        DirectPosition[] points = EMPTY_DOUBLE_POINT_ARRAY;
        JGeometry geom = null;
        try
        {
            STRUCT st = (STRUCT) resultSet.getObject(
                    ACTUAL_KEY_GEOMETRY_COL_NAME);
            geom = JGeometry.load(st);
            CoordinateSequence seq = getCoordinates(geom);
            // unhandled or missing geometries are ignored
            if (seq != null)
            {
                points = new DirectPosition[seq.size()];
                for (int i = 0; i < seq.size(); i++)
                {
                    points[i] = new DirectPosition(seq.getX(i), seq.getY(i));
                }
            }
        }
        catch (SQLException e)
        {
            DataBuilder.m_consoleLogger.error("Geometry coordinates could not be read: " + e.getMessage());
        }

        return points;
    }


    /**
     * Converts a JGeometry to a 2D JTS sequence, keeping only x and y; null input gives null. For
     * multipoint and curve with three dimensions and ordinates [x0,y0,z0,x1,y1,z1], point 1 reads
     * indexes 3 and 4.
     */
    private static CoordinateSequence getCoordinates(JGeometry jgeom)
    {
        if (jgeom == null) return null;
        int type = jgeom.getType();
        switch (type)
        {
            case JGeometry.GTYPE_POINT:
                double[] p = jgeom.getPoint();
                Coordinate[] coords = new Coordinate[1];
                coords[0] = new Coordinate(p[0], p[1]);
                return new CoordinateArraySequence(coords);

            case JGeometry.GTYPE_MULTIPOINT:
            case JGeometry.GTYPE_CURVE:
                int nPoints = jgeom.getNumPoints();
                double[] ordinates = jgeom.getOrdinatesArray();
                int dim = jgeom.getDimensions();
                coords = new Coordinate[nPoints];
                for (int i = 0; i < nPoints; i++)
                {
                    // Ordinates are read in groups of the geometry's dimension; x and y come first in each group.
                    coords[i] = new Coordinate(ordinates[i * dim], ordinates[i * dim + 1]);
                }
                return new CoordinateArraySequence(coords);
            default:
                // Callers treat this null as no geometry: getCoordinates returns an empty array,
                // and getWKT returns null.
                DataBuilder.m_consoleLogger.warn("Geometry type " + type + "not handled. Geometry will be ignored");
                return null;
        }
    }

    /**
     * Public and static, so any STRUCT can be turned into WKT without an instance; a null
     * geometry, an unhandled type or an empty sequence gives null.
     */
    public static String getWKT(STRUCT st) throws SQLException
    {
        JGeometry geom = JGeometry.load(st);
        CoordinateSequence coordinates = Oracle_DataSource.getCoordinates(geom);
        String wkt = null;
        if (coordinates == null || coordinates.size() == 0) return null;
        else if (coordinates.size() == 1)
            // if only one coordinate use a point else we use linestring
            wkt = WKTWriter.toPoint(coordinates.getCoordinate(0));
        else
            wkt = WKTWriter.toLineString(coordinates);
        return wkt;
    }
}
