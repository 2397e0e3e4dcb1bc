/*
 * Creates two tables on the local PostgreSQL test database before the class runs and drops them
 * afterwards. One test opens a PostgreSQLDataSource with a shared column mapping and takes its
 * first row. It hands that row to the geoinfo, postinfo, geo2sac and post2sac handlers, and each
 * handler reads the columns mapped under its own key prefix. The other test reads house-number
 * rows by id through PostgreSQLIntermediateDataHandlerImpl, configured only by intermediate_
 * properties, in open, read, close order.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPost2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The geoinfo, postinfo, geo2sac and post2sac handlers read a row of a table on the local
 * PostgreSQL server (database test) through their column mappings; the house-number table is
 * read by id.
 */
public class PostgreSQLDataHandlersTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";
    private static final String USER = "postgres";

    @BeforeClass
    public static void createTables() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, "");
             Statement s = c.createStatement()) {
            // The tables are dropped first so that tables left over from an earlier run do not
            // make CREATE fail.
            s.execute("DROP TABLE IF EXISTS pgdh_test_area");
            s.execute("DROP TABLE IF EXISTS pgdh_test_hnr");
            s.execute("CREATE TABLE pgdh_test_area (town text, canton text, zip text, prec integer, geom text)");
            // The single area row stores its geometry as WKT text.
            s.execute("INSERT INTO pgdh_test_area VALUES ('Neudorf', 'ZH', '9999', 3, 'POINT (8.5 47.4)')");
            s.execute("CREATE TABLE pgdh_test_hnr (id numeric, f_add text, add text, seqnr smallint, sol integer)");
            // Id 7 has two rows and id 8 has one; f_add holds the full house number and add holds
            // its numeric part, for example 3a and 3.
            s.execute("INSERT INTO pgdh_test_hnr VALUES (7, '3a', '3', 1, 1), (7, '5', '5', 2, 2), (8, '1', '1', 1, 1)");
        }
    }

    @AfterClass
    public static void dropTables() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, "");
             Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS pgdh_test_area");
            s.execute("DROP TABLE IF EXISTS pgdh_test_hnr");
        }
    }

    /**
     * Each mapping key is a record-kind prefix, an underscore and a field name. geoInfo, postInfo
     * and geo2sac get the area names, post2sac gets only postCode1, and only geoInfo gets a
     * precision column.
     */
    private static Properties mapping() {
        Properties props = new Properties();
        props.setProperty("geomColumn", "geom");
        props.setProperty("selectStatement", "SELECT * FROM pgdh_test_area");
        props.setProperty("connection_url", URL);
        props.setProperty("connection_user", USER);
        props.setProperty("connection_password", "");
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac"}) {
            props.setProperty(kind + "_areaName1", "canton");
            props.setProperty(kind + "_areaName3", "town");
        }
        props.setProperty("geoInfo_precision", "prec");
        props.setProperty("postInfo_postCode1", "zip");
        props.setProperty("post2sac_postCode1", "zip");
        return props;
    }

    /**
     * openDataSource must run before rows can be fetched; the first row is the area table's only
     * row.
     */
    private static JDBCDataSourceRecordObjects firstRow(PostgreSQLDataSource source) throws DataSourceException {
        PostgreSQLDataHandler.openDataSource(source, mapping());
        return (JDBCDataSourceRecordObjects) source.getNextDataSourceRecordObjects();
    }

    @Test
    public void eachHandlerReadsItsRecordThroughTheMapping() throws Exception {
        PostgreSQLDataSource source = new PostgreSQLDataSource(mapping());
        JDBCDataSourceRecordObjects row = firstRow(source);

        IGeoInfoDataSourceRecord geoInfo = (IGeoInfoDataSourceRecord)
            new PostgreSQLGeoInfoDataHandler(source, null, null, null).makeDataSourceRecord(row);
        assertEquals("ZH", geoInfo.getAreaName1());
        assertEquals("Neudorf", geoInfo.getAreaName3());
        // areaName2 is mapped for no kind, so hasAreaName2 reports false.
        assertFalse(geoInfo.hasAreaName2());
        assertEquals(3, geoInfo.getPrecision());
        // The centroid is parsed from the WKT point in geom, which gives y = 47.4.
        assertTrue(geoInfo.hasCentroid());
        assertEquals(47.4, geoInfo.getCentroid().getY(), 1e-9);

        IPostInfoDataSourceRecord postInfo = (IPostInfoDataSourceRecord)
            new PostgreSQLPostInfoDataHandler(source, null, null, null).makeDataSourceRecord(row);
        assertEquals("9999", postInfo.getPostCode1());
        // postInfo has no precision mapping, so precision reads as 0.
        assertEquals(0, postInfo.getPrecision());

        IGeo2SacDataSourceRecord geo2sac = (IGeo2SacDataSourceRecord)
            new PostgreSQLGeo2SacDataHandler(source, null, null, null).makeDataSourceRecord(row);
        assertEquals("Neudorf", geo2sac.getAreaName3());

        IPost2SacDataSourceRecord post2sac = (IPost2SacDataSourceRecord)
            new PostgreSQLPost2SacDataHandler(source, null, null, null).makeDataSourceRecord(row);
        assertEquals("9999", post2sac.getPostCode1());
        // postCode2 is not mapped for post2sac.
        assertFalse(post2sac.hasPostCode2());
        source.close();
    }

    @Test
    public void houseNumbersAreReadById() throws Exception {
        Properties props = new Properties();
        props.setProperty("intermediate_connectionURL", URL);
        props.setProperty("intermediate_user", USER);
        props.setProperty("intermediate_password", "");
        props.setProperty("intermediate_tableName", "pgdh_test_hnr");
        PostgreSQLIntermediateDataHandlerImpl handler = new PostgreSQLIntermediateDataHandlerImpl(props);
        handler.open();
        // Both id 7 rows come back, with the 3a row first.
        List records = handler.getIntermediateRecords("7");
        assertEquals(2, records.size());
        TAIntermediateRecord first = (TAIntermediateRecord) records.get(0);
        TAIntermediateRecord second = (TAIntermediateRecord) records.get(1);
        assertEquals("3a", first.getHnr());
        // The row with sol 1 reads as left, and the row with sol 2 as not left.
        assertTrue(first.isLeft());
        assertEquals("5", second.getHnr());
        assertEquals(2, second.getSeqNum());
        assertFalse(second.isLeft());
        // An id with no rows gives an empty list, not null.
        assertTrue(handler.getIntermediateRecords("99").isEmpty());
        handler.close();

        // With numericOnly set, the house number comes from add instead of f_add, so 3a reads as
        // 3.
        props.setProperty("intermediate_numericOnly", "TRUE");
        handler = new PostgreSQLIntermediateDataHandlerImpl(props);
        handler.open();
        assertEquals("3", ((TAIntermediateRecord) handler.getIntermediateRecords("7").get(0)).getHnr());
        handler.close();

        // Without a table name, open fails with code 11.
        props.remove("intermediate_tableName");
        try {
            new PostgreSQLIntermediateDataHandlerImpl(props).open();
            fail("no table name");
        } catch (DataSourceException e) {
            assertEquals(11, e.getExceptionCode());
        }
    }
}
