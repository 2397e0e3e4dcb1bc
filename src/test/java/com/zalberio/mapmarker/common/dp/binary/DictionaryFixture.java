package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.Assert.assertEquals;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

/**
 * Test fixture of the engine tests that build made-up dictionaries with DataCreator: their TAB or
 * PostgreSQL source tables, the processing properties all builds share, the build itself, and a
 * geocode through the engine.
 */
public class DictionaryFixture {

    public static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    /** The prefixes of the properties of each side of a street and of each area table. */
    public static final String[] SIDES = {"street_left", "street_right"}, AREAS = {"geoInfo_", "postInfo_", "geo2sac_", "post2sac_"};

    /** Writes a TAB table; each row holds its column values followed by its geometry. */
    public static void writeTable(File dir, String name, String[] columns, Object[][] rows) throws Exception {
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        for (int c = 0; c < columns.length; c++) {
            definition.addColumn(rows[0][c] instanceof Integer
                    ? new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_INT, null)
                    : new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_CHAR, new int[] {40}, 0));
        }
        MITable table = MITable.open(dir.getPath(), name, MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        for (Object[] row : rows) {
            for (int c = 0; c < columns.length; c++) {
                cursor.setColumnValue(columns[c], row[c] instanceof Integer
                        ? new Attribute(((Integer) row[c]).intValue()) : new Attribute((String) row[c]));
            }
            cursor.setGeometry((Geometry) row[columns.length]);
            cursor.insertRecord();
        }
        cursor.dispose();
        table.dispose();
    }

    public static Point point(double x, double y) {
        return new Point(new DoublePoint(x, y), SymbolStyle.DEFAULT_SYMBOL);
    }

    public static Line line(double x1, double y1, double x2, double y2) {
        return new Line(new DoublePoint(x1, y1), new DoublePoint(x2, y2), Pen.DEFAULT_PEN);
    }

    /** Runs the statements on the PostgreSQL test database. */
    public static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    /** Inserts rows as writeTable takes them into a PostgreSQL table whose last column holds the geometry as text. */
    public static void insert(String table, Object[][] rows) throws Exception {
        int n = rows[0].length;
        try (Connection c = DriverManager.getConnection(URL, "postgres", "");
                PreparedStatement s = c.prepareStatement("INSERT INTO " + table + " VALUES (?" + ", ?".repeat(n - 1) + ")")) {
            for (Object[] row : rows) {
                for (int i = 0; i < n - 1; i++) {
                    s.setObject(i + 1, row[i]);
                }
                if (row[n - 1] instanceof Point) {
                    DoublePoint point = ((Point) row[n - 1]).getPoint();
                    s.setString(n, "POINT (" + point.x + " " + point.y + ")");
                } else {
                    Line line = (Line) row[n - 1];
                    s.setString(n, "LINESTRING (" + line.getPoint1().x + " " + line.getPoint1().y + ", "
                            + line.getPoint2().x + " " + line.getPoint2().y + ")");
                }
                s.executeUpdate();
            }
        }
    }

    /**
     * The processing properties of a build of country into out, logging into root: the files it
     * writes (the streets into streetFile), the house ranges in the columns FL, TL, FR and TR and
     * their range status in LS and RS. The caller names the source tables and their other columns.
     */
    public static Properties processing(String country, File root, File out, String streetFile) {
        out.mkdirs();
        Properties p = new Properties();
        p.setProperty("COUNTRY", country);
        p.setProperty("errorLog", new File(root, "error.log").getPath());
        p.setProperty("statusLog", new File(root, "status.log").getPath());
        p.setProperty("internalErrorLog", new File(root, "internal.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        p.setProperty("dataSetPath", out.getPath());
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac", "street"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
        }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("street_outputFile", streetFile);
        p.setProperty("geo2sac_geoinfoLoc", out.getPath());
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        p.setProperty("street_leftRangeStatus", "LS");
        p.setProperty("street_rightRangeStatus", "RS");
        return p;
    }

    /** Geocodes through the engine an address of country given by its main address, postcode and town. */
    public static ClientGeocodeResponse geocode(String country, int type, String mainAddress, String postcode, String town) throws Exception {
        Address address = new AddressImpl();
        address.setCountry(country);
        address.setMainAddress(mainAddress);
        address.setPostCode1(postcode);
        address.setAreaName3(town);
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    /** The only candidate of the response: main address, postcode and town. */
    public static String single(ClientGeocodeResponse response) {
        assertEquals(1, response.candidateCount());
        CandidateAddress c = response.candidateAt(0);
        return c.getMainAddress() + ", " + c.getPostCode1() + " " + c.getAreaName3();
    }

    /** Sets each prefix followed by each property of pairs (property, value) to its value. */
    public static void set(Properties p, String[] prefixes, String... pairs) {
        for (String prefix : prefixes) {
            for (int i = 0; i < pairs.length; i += 2) {
                p.setProperty(prefix + pairs[i], pairs[i + 1]);
            }
        }
    }

    /** Names the tables a build reads: places for geoinfo and geo2sac, postal for postinfo and post2sac. */
    public static void tables(Properties p, String places, String postal, String streets) {
        set(p, new String[] {"geoInfo_", "geo2sac_"}, "inputTable", places);
        set(p, new String[] {"postInfo_", "post2sac_"}, "inputTable", postal);
        p.setProperty("street_inputTable", streets);
    }

    /** Names the TAB tables geoinfo, postinfo and streets that writeTable wrote into src. */
    public static void tables(Properties p, File src) {
        tables(p, new File(src, "geoinfo.tab").getPath(), new File(src, "postinfo.tab").getPath(), new File(src, "streets.tab").getPath());
    }

    /** Writes into src a table of house numbers with one row of zeros, and has a build read it. */
    public static void houses(Properties p, File src) throws Exception {
        writeTable(src, "houses", new String[] {"ID", "F_ADD", "SEQNR", "SOL"}, new Object[][] {{"0", "0", "0", "0", point(0, 0)}});
        p.setProperty("street_dbffilepath", new File(src, "houses.dat").getPath());
    }

    /**
     * Has a build read the PostgreSQL test database, with the geometry in the column geom and the
     * house numbers in the table houses, if given.
     */
    public static void postgreSQL(Properties p, String houses) {
        p.setProperty("dataSource", "PostgreSQL");
        p.setProperty("geomColumn", "geom");
        p.setProperty("connection_url", URL);
        p.setProperty("connection_user", "postgres");
        p.setProperty("connection_password", "");
        if (houses != null) {
            p.setProperty("intermediate_connectionURL", URL);
            p.setProperty("intermediate_user", "postgres");
            p.setProperty("intermediate_password", "");
            p.setProperty("intermediate_tableName", houses);
        }
    }

    /**
     * Runs DataCreator once a step, each step reading what the one before wrote: geoinfo, postinfo
     * and post2sac, then geo2sac, then the streets; a PostgreSQL build gives each step's SELECT.
     * Returns the folder of the dictionary.
     */
    public static File build(Properties p, String... selects) throws Exception {
        String[][] steps = {{"geoInfo", "postInfo", "post2sac"}, {"geo2sac"}, {"street"}};
        for (int i = 0; i < steps.length; i++) {
            set(p, steps[i], "_create", "YES");
            if (selects.length > 0) {
                p.setProperty("selectStatement", selects[i]);
            }
            new DataCreator().runProcess(p);
            for (String kind : steps[i]) {
                p.remove(kind + "_create");
            }
        }
        return new File(p.getProperty("dataSetPath"));
    }
}
