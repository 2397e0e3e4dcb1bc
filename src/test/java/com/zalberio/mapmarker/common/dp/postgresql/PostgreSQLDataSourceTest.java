/*
 * Creates a street table and a view on the local PostgreSQL test database and reads them through
 * PostgreSQLDataSource. open takes the URL, user, password and SELECT;
 * getNextDataSourceRecordObjects returns each row until it returns null; and a
 * PostgreSQLDataSourceRecord made from a row gives its fields and geometry. Geometry is decoded
 * from hex WKB or WKT in the column named by geomColumn. A missing mapping, a missing column and a
 * failing query each give their own DataSourceException code. The last test runs
 * PostgreSQLDataSourceJig against the view, with settings taken from system properties, and checks
 * what it prints.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.midev.geometry.DirectPosition;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads street rows from the local PostgreSQL server (database test) through the PostgreSQL data
 * source: hex WKB and WKT geometry, a missing geometry mapping, a bad query.
 */
public class PostgreSQLDataSourceTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";
    private static final String USER = "postgres";

    @BeforeClass
    public static void createTable() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, "");
             Statement s = c.createStatement()) {
            // The view depends on the table, so it is dropped first.
            s.execute("DROP VIEW IF EXISTS pgds_test_view");
            s.execute("DROP TABLE IF EXISTS pgds_test_street");
            s.execute("CREATE TABLE pgds_test_street (id integer, streetname text, geom text)");
            // LINESTRING(7.1 46.2, 7.2 46.3) as hex WKB, then a point as WKT, then no geometry
            s.execute("INSERT INTO pgds_test_street VALUES "
                + "(1, 'Bahnhofstrasse', '0102000000020000006666666666661C409A99999999194740CDCCCCCCCCCC1C406666666666264740'),"
                + "(2, 'Seeweg', 'POINT (7.5 46.5)'),"
                + "(3, 'Feldweg', NULL)");
            // The view keeps only rows 1 and 2, the rows that have a geometry, which is why the
            // jig counts 2.
            s.execute("CREATE VIEW pgds_test_view AS SELECT * FROM pgds_test_street WHERE geom IS NOT NULL ORDER BY id");
        }
    }

    @AfterClass
    public static void dropTable() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, "");
             Statement s = c.createStatement()) {
            s.execute("DROP VIEW IF EXISTS pgds_test_view");
            s.execute("DROP TABLE IF EXISTS pgds_test_street");
        }
    }

    /**
     * The open array holds the URL, user, password and query, in that order.
     */
    private static PostgreSQLDataSource open(Properties props, String select) throws DataSourceException {
        PostgreSQLDataSource source = new PostgreSQLDataSource(props);
        source.open(new String[] {URL, USER, "", select});
        return source;
    }

    @Test
    public void readsFieldsAndGeometryFromWkbAndWkt() throws Exception {
        Properties props = new Properties();
        props.setProperty("geomColumn", "geom");
        PostgreSQLDataSource source = open(props, "SELECT * FROM pgds_test_street ORDER BY id");
        // All three rows are counted, including the one with NULL geometry.
        assertEquals(3, source.getRecordCount());

        List<PostgreSQLDataSourceRecord> records = new ArrayList<PostgreSQLDataSourceRecord>();
        JDBCDataSourceRecordObjects objects;
        List<String> names = new ArrayList<String>();
        List<List<DirectPosition>> points = new ArrayList<List<DirectPosition>>();
        // The loop ends when the source returns null after the last row.
        while ((objects = (JDBCDataSourceRecordObjects) source.getNextDataSourceRecordObjects()) != null) {
            PostgreSQLDataSourceRecord record = new PostgreSQLDataSourceRecord(objects);
            names.add(record.getFieldStringValue("streetname"));
            points.add(record.getRecordPoints());
            // The second row is Seeweg, whose WKT point has x 7.5.
            if (names.size() == 2) {
                assertEquals(7.5, record.getRecordPoint().getX(), 1e-9);
            }
        }
        source.close();

        assertEquals("[Bahnhofstrasse, Seeweg, Feldweg]", names.toString());
        // The WKB line gives two positions, starting at x 7.1 and ending at y 46.3.
        assertEquals(2, points.get(0).size());
        assertEquals(7.1, points.get(0).get(0).getX(), 1e-9);
        assertEquals(46.3, points.get(0).get(1).getY(), 1e-9);
        assertEquals(46.5, points.get(1).get(0).getY(), 1e-9);
        // Feldweg's NULL geometry gives null points, not an empty list.
        assertNull(points.get(2));
    }

    @Test
    public void reportsMissingMappingColumnAndQueryErrors() throws Exception {
        // No geomColumn is mapped, so the record's fields can be read but its geometry cannot.
        PostgreSQLDataSource source = open(new Properties(), "SELECT * FROM pgds_test_street");
        JDBCDataSourceRecordObjects objects = (JDBCDataSourceRecordObjects) source.getNextDataSourceRecordObjects();
        PostgreSQLDataSourceRecord record = new PostgreSQLDataSourceRecord(objects);
        try {
            record.getRecordPoints();
            fail("no geomColumn mapping");
        } catch (DataSourceException e) {
            assertEquals(8, e.getExceptionCode());
        }
        try {
            // A name that is not a column of the query gives code 7.
            record.getFieldStringValue("no_such_column");
            fail("missing column");
        } catch (DataSourceException e) {
            assertEquals(7, e.getExceptionCode());
        }
        source.close();

        try {
            // The query error shows up on open, with code 10.
            open(new Properties(), "SELECT * FROM pgds_no_such_table");
            fail("bad query");
        } catch (DataSourceException e) {
            assertEquals(10, e.getExceptionCode());
        }
    }

    @Test
    public void jigPrintsTheRowsOfAView() throws Exception {
        System.setProperty("connection_url", URL);
        System.setProperty("connection_user", USER);
        System.setProperty("connection_password", "");
        System.setProperty("view", "pgds_test_view");
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is redirected to a buffer so the jig's output can be checked; the finally
        // block restores the original stream even if main throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            PostgreSQLDataSourceJig.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString("UTF-8");
        assertTrue(printed, printed.contains("Number of records found in table: 2"));
        assertTrue(printed, printed.contains("Bahnhofstrasse"));
        assertTrue(printed, printed.contains("Seeweg"));
    }
}
