/*
 * Creates a one-row street table on the local PostgreSQL test database and reads it through
 * PostgreSQLStreetDataHandler. The handler turns a source row into a street record; the street
 * gives a segment, the segment gives left and right ranges, and each range gives units. Each level
 * reads the columns named by the street_ keys of the source's mapping. Unmapped keys read as null
 * or with has… false. A mapping to a missing column fails with code 7: on the getter for the main
 * address, but already when the record is made for the intermediate range indicator.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.util.DoublePoint;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads street rows of a table on the local PostgreSQL server (database test) through the
 * PostgreSQL street handler's records, mapped by the street_ keys.
 */
public class PostgreSQLStreetDataHandlerTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";
    private static final String USER = "postgres";

    @BeforeClass
    public static void createTable() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, "");
             Statement s = c.createStatement()) {
            // The table is dropped first so that a table left over from an earlier run does not
            // make CREATE fail.
            s.execute("DROP TABLE IF EXISTS pgsh_test_street");
            s.execute("CREATE TABLE pgsh_test_street (id integer, name text, lsac integer, rsac integer, "
                + "lfrom text, lto text, rfrom text, rto text, town text, zip text, unit text, geom text)");
            // House numbers are text columns; the left side runs 1–9 and the right side 2–10.
            s.execute("INSERT INTO pgsh_test_street VALUES "
                + "(1, 'Lindenweg', 12, 13, '1', '9', '2', '10', 'Neudorf', '9999', 'A', 'LINESTRING (7.1 46.2, 7.2 46.3)')");
        }
    }

    @AfterClass
    public static void dropTable() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, "");
             Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS pgsh_test_street");
        }
    }

    /**
     * Each street_ key names a table column, and keys not set stay unmapped;
     * street_alternateMainAddress is NONE, which the test expects to read as no alternate address.
     */
    private static Properties mapping() {
        Properties props = new Properties();
        props.setProperty("geomColumn", "geom");
        props.setProperty("street_mainAddress", "name");
        props.setProperty("street_leftSac", "lsac");
        props.setProperty("street_rightSac", "rsac");
        props.setProperty("street_fromLeft", "lfrom");
        props.setProperty("street_toLeft", "lto");
        props.setProperty("street_fromRight", "rfrom");
        props.setProperty("street_toRight", "rto");
        props.setProperty("street_leftAreaName3", "town");
        props.setProperty("street_rightPostCode1", "zip");
        props.setProperty("street_leftLowUnit", "unit");
        props.setProperty("street_alternateMainAddress", "NONE");
        return props;
    }

    /**
     * Opens the source on the single row, then has a handler built from the source alone turn that
     * row into a street record.
     */
    private static IStreetDataSourceRecord firstRecord(PostgreSQLDataSource source) throws DataSourceException {
        source.open(new String[] {URL, USER, "", "SELECT * FROM pgsh_test_street ORDER BY id"});
        PostgreSQLStreetDataHandler handler = new PostgreSQLStreetDataHandler(source, null, null, null, null, null, null);
        return (IStreetDataSourceRecord) handler.makeDataSourceRecord(
            (JDBCDataSourceRecordObjects) source.getNextDataSourceRecordObjects());
    }

    @Test
    public void readsStreetSegmentRangesAndUnitsThroughTheMapping() throws Exception {
        PostgreSQLDataSource source = new PostgreSQLDataSource(mapping());
        IStreetDataSourceRecord street = firstRecord(source);

        assertEquals("Lindenweg", street.getMainAddress());
        assertFalse(street.hasAlternateMainAddress());
        // genericField1 is not mapped, so it reads as null.
        assertNull(street.getGenericField1());
        assertEquals(12, street.getLeftSAC());
        assertEquals(13, street.getRightSAC());

        ISegmentDataSourceRecord segment = street.getSegment();
        assertEquals("Neudorf", segment.getLeftAreaName3());
        // Only the left area name 3 is mapped, so the right one is absent.
        assertFalse(segment.hasRightAreaName3());
        assertEquals("9999", segment.getRightPostCode1());
        ArrayList points = segment.getPoints();
        assertEquals(2, points.size());
        // The second point of the WKT line has y 46.3.
        assertEquals(46.3, ((DoublePoint) points.get(1)).y, 1e-9);

        // Range 0 is the left side and range 1 the right side, each with its own from and to
        // columns.
        IRangeDataSourceRecord left = (IRangeDataSourceRecord) segment.getRanges().get(0);
        IRangeDataSourceRecord right = (IRangeDataSourceRecord) segment.getRanges().get(1);
        assertTrue(left.isLeft());
        assertEquals("1", left.getFrom());
        assertEquals("9", left.getTo());
        assertFalse(right.isLeft());
        assertEquals("10", right.getTo());
        // a line is no single point
        assertNull(left.getPoint());
        assertEquals("A", ((IUnitDataSourceRecord) left.getUnits().get(0)).getLowUnit());
        // Only the left low unit is mapped, so the right range's unit has none.
        assertFalse(((IUnitDataSourceRecord) right.getUnits().get(0)).hasLowUnit());
        source.close();
    }

    @Test
    public void aMappingToAMissingColumnGivesTheReadError() throws Exception {
        Properties props = mapping();
        // The record is still made; the bad column shows up only when the main address is read.
        props.setProperty("street_mainAddress", "no_such_column");
        PostgreSQLDataSource source = new PostgreSQLDataSource(props);
        IStreetDataSourceRecord street = firstRecord(source);
        try {
            street.getMainAddress();
            fail("missing column");
        } catch (DataSourceException e) {
            assertEquals(7, e.getExceptionCode());
        }
        source.close();

        // the intermediate range indicator is read when the record is made: the handler wraps it
        props = mapping();
        props.setProperty("street_leftIntermediateRangeIndicator", "no_such_column");
        source = new PostgreSQLDataSource(props);
        try {
            firstRecord(source);
            fail("missing column");
        } catch (RuntimeException e) {
            // The code is read through getCause because the DataSourceException arrives as the
            // cause of a RuntimeException.
            assertEquals(7, ((DataSourceException) e.getCause()).getExceptionCode());
        }
        source.close();
    }
}
