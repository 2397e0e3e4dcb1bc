package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.geometry.DirectPosition;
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
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Swiss geocoding end to end: the dictionary of a made-up town built by the project's DataCreator
 * from TAB tables (and again from PostgreSQL tables), a user dictionary built by UDDataCreator,
 * both geocoded and reverse geocoded through the engine.
 */
public class CHEEngineTest {

    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /** Writes a TAB table; each row holds its column values followed by its geometry. */
    static void writeTable(File dir, String name, String[] columns, Object[][] rows) throws Exception {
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

    static Point point(double x, double y) {
        return new Point(new DoublePoint(x, y), SymbolStyle.DEFAULT_SYMBOL);
    }

    static Line line(double x1, double y1, double x2, double y2) {
        return new Line(new DoublePoint(x1, y1), new DoublePoint(x2, y2), Pen.DEFAULT_PEN);
    }

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    private static final Object[] PLACE = {"BE", "Chalberhausen", "3999", 1, point(7.45, 46.95)};

    /** Lindenweg with houses 1-19 and 2-20, Bahnhofstrasse with 1-9 and 2-10. */
    private static final Object[][] STREETS = {
        {"Lindenweg", "BE", "Chalberhausen", "3999", 1, 19, 2, 20, 3, 2, line(7.450, 46.950, 7.452, 46.950)},
        {"Bahnhofstrasse", "BE", "Chalberhausen", "3999", 1, 9, 2, 10, 3, 2, line(7.450, 46.950, 7.450, 46.952)}};

    private static final String[] STREET_COLUMNS = {"NAME", "CANTON", "TOWN", "PLZ", "FL", "TL", "FR", "TR", "LS", "RS"};

    /**
     * The processing properties of a build of Chalberhausen (3999, canton BE) into out: the
     * source columns of each table; the caller names the tables.
     */
    static Properties processing(File root, File out) {
        Properties p = new Properties();
        p.setProperty("COUNTRY", "CHE");
        p.setProperty("errorLog", new File(root, "error.log").getPath());
        p.setProperty("statusLog", new File(root, "status.log").getPath());
        p.setProperty("internalErrorLog", new File(root, "internal.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
            p.setProperty(kind + "_areaName1", "CANTON");
            p.setProperty(kind + "_areaName3", "TOWN");
            p.setProperty(kind + "_precision", "PREC");
        }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_postCode1", "PLZ");
        p.setProperty("post2sac_postCode1", "PLZ");
        p.setProperty("geo2sac_flag", "PREC");
        p.setProperty("geo2sac_geoinfoLoc", out.getPath());
        p.setProperty("street_outputFile", "che0");
        p.setProperty("street_outputFilePath", out.getPath());
        p.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "CANTON");
            p.setProperty("street_" + side + "AreaName3", "TOWN");
            p.setProperty("street_" + side + "PostCode1", "PLZ");
        }
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        p.setProperty("street_leftRangeStatus", "LS");
        p.setProperty("street_rightRangeStatus", "RS");
        p.setProperty("dataSetPath", out.getPath());
        return p;
    }

    /**
     * Runs DataCreator once a step, each step reading what the one before wrote: the geoinfo,
     * then geo2sac, then the sac tables; a PostgreSQL build gives each step's SELECT.
     */
    static void build(Properties p, String... selects) throws Exception {
        String[][] steps = {{"geoInfo", "postInfo", "post2sac"}, {"geo2sac"}, {"street"}};
        for (int i = 0; i < steps.length; i++) {
            for (String kind : steps[i]) {
                p.setProperty(kind + "_create", "YES");
            }
            if (selects.length > 0) {
                p.setProperty("selectStatement", selects[i]);
            }
            new DataCreator().runProcess(p);
            for (String kind : steps[i]) {
                p.remove(kind + "_create");
            }
        }
    }

    /** Builds the dictionary from TAB tables and returns its folder. */
    public static File buildDictionary(File root) throws Exception {
        File src = new File(root, "src");
        File out = new File(root, "dict");
        src.mkdirs();
        out.mkdirs();
        String[] area = {"CANTON", "TOWN", "PLZ", "PREC"};
        writeTable(src, "geoinfo", area, new Object[][] {PLACE});
        writeTable(src, "postinfo", area, new Object[][] {PLACE});
        writeTable(src, "streets", STREET_COLUMNS, STREETS);
        writeTable(src, "houses", new String[] {"ID", "F_ADD", "SEQNR", "SOL"}, new Object[][] {{"0", "0", "0", "0", point(0, 0)}});
        Properties p = processing(root, out);
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_inputTable", new File(src, (kind.startsWith("geo") ? "geoinfo" : "postinfo") + ".tab").getPath());
        }
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_dbffilepath", new File(src, "houses.dat").getPath());
        build(p);
        return out;
    }

    /**
     * Builds with UDDataCreator a user dictionary of Rosenweg (houses 1-11 and 2-12) in the town
     * of the dictionary, and returns its folder.
     */
    static File buildUserDictionary(File root, File dictionary) throws Exception {
        File src = new File(root, "udsrc");
        File out = new File(root, "ud");
        src.mkdirs();
        out.mkdirs();
        String[] columns = Arrays.copyOf(STREET_COLUMNS, 11);
        columns[10] = "DISTRICT";
        writeTable(src, "streets", columns, new Object[][] {
            {"Rosenweg", "BE", "Chalberhausen", "3999", 1, 11, 2, 12, 3, 2, "Chalberamt", line(7.452, 46.950, 7.452, 46.952)}});
        Properties p = processing(src, out);
        // a user dictionary street names its district itself
        p.setProperty("street_leftAreaName2", "DISTRICT");
        p.setProperty("street_rightAreaName2", "DISTRICT");
        p.setProperty("dataSetPath", dictionary.getPath());
        p.setProperty("street_outputFile", "usr");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_create", "YES");
        new UDDataCreator().runProcess(p);
        return out;
    }

    /** Builds the dictionary from PostgreSQL tables (dropped again) and returns its folder. */
    static File buildFromPostgreSQL(File root) throws Exception {
        File out = new File(root, "pgdict");
        out.mkdirs();
        try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS che_places, che_streets, che_houses");
            s.execute("CREATE TABLE che_places (canton text, town text, plz text, prec integer, geom text)");
            s.execute("CREATE TABLE che_streets (name text, canton text, town text, plz text, fl integer, tl integer,"
                    + " fr integer, tr integer, ls integer, rs integer, geom text)");
            s.execute("CREATE TABLE che_houses (id text, f_add text, seqnr integer, sol integer)");
            PreparedStatement place = c.prepareStatement("INSERT INTO che_places VALUES (?, ?, ?, ?, 'POINT (7.45 46.95)')");
            for (int i = 0; i < 4; i++) {
                place.setObject(i + 1, PLACE[i]);
            }
            place.executeUpdate();
            PreparedStatement street = c.prepareStatement("INSERT INTO che_streets VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (Object[] row : STREETS) {
                for (int i = 0; i < 10; i++) {
                    street.setObject(i + 1, row[i]);
                }
                Line line = (Line) row[10];
                street.setString(11, "LINESTRING (" + line.getPoint1().x + " " + line.getPoint1().y + ", "
                        + line.getPoint2().x + " " + line.getPoint2().y + ")");
                street.executeUpdate();
            }
            Properties p = processing(root, out);
            p.setProperty("dataSource", "PostgreSQL");
            p.setProperty("geomColumn", "geom");
            for (String prefix : new String[] {"connection_", "intermediate_"}) {
                p.setProperty(prefix + (prefix.startsWith("c") ? "url" : "connectionURL"), URL);
                p.setProperty(prefix + "user", "postgres");
                p.setProperty(prefix + "password", "");
            }
            p.setProperty("intermediate_tableName", "che_houses");
            build(p, "SELECT * FROM che_places", "SELECT * FROM che_places", "SELECT * FROM che_streets");
        } finally {
            try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
                s.execute("DROP TABLE IF EXISTS che_places, che_streets, che_houses");
            }
        }
        return out;
    }

    @BeforeClass
    public static void buildAndPointTheEngineAtIt() throws Exception {
        File dictionary = buildDictionary(FOLDER.getRoot());
        // built before the user dictionary, whose provider changes the shared street metadata
        buildFromPostgreSQL(FOLDER.getRoot());
        File user = buildUserDictionary(FOLDER.getRoot(), dictionary);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("CHE",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] {dictionary.getPath(), user.getPath()}));
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("CHE");
        address.setMainAddress(mainAddress);
        address.setPostCode1(postcode);
        address.setAreaName3(town);
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    @Test
    public void addressesMatchTheirHouseRangeSideEvenWithATypo() throws Exception {
        ClientGeocodeResponse exact = geocode(0, "Lindenweg 5", "3999", "Chalberhausen");
        assertEquals(1, exact.candidateCount());
        CandidateAddress five = exact.candidateAt(0);
        assertEquals("5", five.getAddressNumber());
        assertEquals("Linden", five.getMainAddress());
        assertEquals("Chalberhausen", five.getAreaName3());
        assertEquals("S5HPNTSCZA", five.getPrecisionCode());
        // odd numbers lie on the left of the eastward segment, a quarter of the way along it
        assertEquals(7.4505, five.getLocation().x, 1e-6);
        assertTrue(five.getLocation().y > 46.95);

        CandidateAddress six = geocode(0, "Lindenwg 6", "3999", "Chalberhausen").candidateAt(0);
        assertEquals("6", six.getAddressNumber());
        assertEquals("Linden", six.getMainAddress());
        assertTrue(six.getLocation().y < 46.95);
        assertEquals("S5HP--SCZA", six.getPrecisionCode());

        assertEquals(0, geocode(0, "Birkenweg 5", "3999", "Chalberhausen").candidateCount());
        assertEquals(0, geocode(0, "", "", "").candidateCount());
    }

    @Test
    public void aStreetOfTheUserDictionaryIsFound() throws Exception {
        CandidateAddress seven = geocode(0, "Rosenweg 7", "3999", "Chalberhausen").candidateAt(0);
        assertEquals("7", seven.getAddressNumber());
        assertEquals("Rosen", seven.getMainAddress());
        assertEquals("Chalberamt", seven.getAreaName2());
        assertTrue(seven.fromUserDictionary());
        assertEquals(2, seven.getConfiguredDictionaryNumber());
        // odd numbers on the left of the northward segment, 7 being the fourth of six
        assertTrue(seven.getLocation().x < 7.452);
        assertEquals(46.95 + 0.002 * 3.5 / 6, seven.getLocation().y, 5e-5);
    }

    @Test
    public void aSingleLineIsSplitIntoStreetAndTown() throws Exception {
        CandidateAddress three = geocode(0, "Bahnhofstrasse 3 3999 Chalberhausen", null, null).candidateAt(0);
        assertEquals("3", three.getAddressNumber());
        assertEquals("Bahnhof", three.getMainAddress());
        assertEquals("3999", three.getPostCode1());
        assertEquals(46.9505, three.getLocation().y, 1e-4);
        assertTrue(three.getLocation().x < 7.45);
    }

    @Test
    public void postalGeographicBrowseAndCustomSearches() throws Exception {
        CandidateAddress postal = geocode(1, null, "3999", null).candidateAt(0);
        assertEquals("Chalberhausen", postal.getAreaName3());
        assertEquals(7.45, postal.getLocation().x, 1e-4);

        CandidateAddress town = geocode(4, null, null, "Chalberhausen").candidateAt(0);
        assertEquals(10, town.getLocationPrecision());
        assertEquals(46.95, town.getLocation().y, 1e-9);

        ClientGeocodeResponse browse = geocode(6, "Lin", "3999", "Chalberhausen");
        assertEquals(1, browse.candidateCount());
        assertEquals("Lindenweg", browse.candidateAt(0).getAdditionalFields().get("original_street_name"));

        // database availability: streets (1), centroids (2) and a user dictionary (4)
        assertEquals("7", geocode(201, null, null, null).candidateAt(0).getGenericField1());
        assertEquals(0, geocode(100, null, null, null).candidateCount());
        try {
            geocode(5, "Lindenweg 5", "3999", "Chalberhausen");
            fail("the Swiss module has no standardizer");
        } catch (MapMarkerException e) {
            assertEquals(2307, e.getCode());
        }
    }

    @Test
    public void aPointNextToAStreetGivesItsNearestHouse() throws Exception {
        ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("CHE",
                new ReverseGeocodeLocation(new DirectPosition(7.4505, 46.9502)), null);
        assertEquals(1, response.candidateCount());
        ReverseGeocodeCandidateAddress house = response.candidateAt(0);
        assertEquals("5", house.getAddressNumber());
        assertEquals("Linden", house.getMainAddress());
        assertEquals("3999 Chalberhausen", house.getFormattedLocationAddress());
        assertEquals(7.4505, house.getLocationPoint().getX(), 1e-9);
        assertEquals(46.95, house.getLocationPoint().getY(), 1e-9);
        assertEquals(22.26, house.getDistance().getScalarValue(), 0.01);
    }

    /** A build from PostgreSQL tables of the same town gives the same dictionary as the TAB build. */
    @Test
    public void postgreSQLTablesGiveTheSameDictionary() throws Exception {
        File out = new File(FOLDER.getRoot(), "pgdict");
        File tab = new File(FOLDER.getRoot(), "dict");
        assertEquals(11, out.list().length);
        for (String name : tab.list()) {
            // the TAB table keeps the point in its own units, which the postinfo centroid truncates
            if (!name.equals("postinfo.jdr")) {
                assertArrayEquals(name, Files.readAllBytes(new File(tab, name).toPath()), Files.readAllBytes(new File(out, name).toPath()));
            }
        }
    }
}
