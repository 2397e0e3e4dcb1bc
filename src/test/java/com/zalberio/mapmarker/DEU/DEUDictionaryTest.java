package com.zalberio.mapmarker.DEU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataDictionary;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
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
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * German dictionaries of the made-up town Musterdorf (99999, Musterland) built by the project's
 * DataCreator from TAB tables and from PostgreSQL tables, then read through the DEU dictionary
 * and its postal and geographic fetchers (the part behind the data manager's licence check).
 */
public class DEUDictionaryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    private static final String[] AREA = {"LAND", "KREIS", "ORT", "PLZ", "PREC", "FLAG"};

    private static final String[] STREET = {"NAME", "LAND", "KREIS", "ORT", "PLZ", "FL", "TL", "FR", "TR", "LS", "RS", "TAID"};

    private static Object[][] places() {
        return new Object[][] {{"Musterland", "Musterkreis", "Musterdorf", "99999", 1, 3, new Point(new DoublePoint(9.5, 51.5), SymbolStyle.DEFAULT_SYMBOL)}};
    }

    private static Object[][] streets() {
        return new Object[][] {
            {"Lindenweg", "Musterland", "Musterkreis", "Musterdorf", "99999", 1, 19, 2, 20, 3, 2, "1", line(9.500, 51.500, 9.502, 51.500)},
            {"Hauptstrasse", "Musterland", "Musterkreis", "Musterdorf", "99999", 1, 9, 2, 10, 3, 2, "2", line(9.500, 51.500, 9.500, 51.502)}};
    }

    private static Line line(double x1, double y1, double x2, double y2) {
        return new Line(new DoublePoint(x1, y1), new DoublePoint(x2, y2), Pen.DEFAULT_PEN);
    }

    private static void writeTable(File dir, String name, String[] columns, Object[][] rows) throws Exception {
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

    /** The processing properties naming the source columns (tables set by the caller). */
    private static Properties processing(File root, File out) {
        Properties p = new Properties();
        p.setProperty("COUNTRY", "DEU");
        p.setProperty("errorLog", new File(root, "error.log").getPath());
        p.setProperty("statusLog", new File(root, "status.log").getPath());
        p.setProperty("internalErrorLog", new File(root, "internal.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
            p.setProperty(kind + "_areaName1", "LAND");
            p.setProperty(kind + "_areaName2", "KREIS");
            p.setProperty(kind + "_areaName3", "ORT");
            p.setProperty(kind + "_precision", "PREC");
        }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_postCode1", "PLZ");
        p.setProperty("post2sac_postCode1", "PLZ");
        p.setProperty("geo2sac_flag", "FLAG");
        p.setProperty("geo2sac_geoinfoLoc", out.getPath());
        p.setProperty("street_outputFile", "deu0");
        p.setProperty("street_outputFilePath", out.getPath());
        p.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "LAND");
            p.setProperty("street_" + side + "AreaName2", "KREIS");
            p.setProperty("street_" + side + "AreaName3", "ORT");
            p.setProperty("street_" + side + "PostCode1", "PLZ");
        }
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        p.setProperty("street_leftRangeStatus", "LS");
        p.setProperty("street_rightRangeStatus", "RS");
        p.setProperty("ta_id_column", "TAID");
        p.setProperty("dataSetPath", out.getPath());
        return p;
    }

    /**
     * Runs the build in the order each step needs: geoinfo, postinfo and post2sac, then geo2sac,
     * then the streets; selects holds each step's SELECT for a PostgreSQL build.
     */
    private static void build(DataCreator creator, Properties p, String... selects) throws Exception {
        String[][] steps = {{"geoInfo", "postInfo", "post2sac"}, {"geo2sac"}, {"street"}};
        for (int i = 0; i < steps.length; i++) {
            for (String kind : steps[i]) {
                p.setProperty(kind + "_create", "YES");
            }
            if (selects.length > 0) {
                p.setProperty("selectStatement", selects[i]);
            }
            creator.runProcess(p);
            for (String kind : steps[i]) {
                p.remove(kind + "_create");
            }
        }
    }

    static File buildFromTab(File root) throws Exception {
        File src = new File(root, "src");
        File out = new File(root, "dict");
        src.mkdirs();
        out.mkdirs();
        writeTable(src, "geoinfo", AREA, places());
        writeTable(src, "postinfo", AREA, places());
        writeTable(src, "streets", STREET, streets());
        writeTable(src, "houses", new String[] {"ID", "F_ADD", "SEQNR", "SOL"},
                new Object[][] {{"0", "0", "0", "0", new Point(new DoublePoint(0, 0), SymbolStyle.DEFAULT_SYMBOL)}});
        Properties p = processing(root, out);
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_inputTable", new File(src, (kind.startsWith("geo") ? "geoinfo" : "postinfo") + ".tab").getPath());
        }
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_dbffilepath", new File(src, "houses.dat").getPath());
        build(new DataCreator(), p);
        return out;
    }

    static File buildFromPostgreSQL(File root) throws Exception {
        File out = new File(root, "pgdict");
        out.mkdirs();
        try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS deu_places, deu_streets, deu_houses");
            s.execute("CREATE TABLE deu_places (land text, kreis text, ort text, plz text, prec integer, flag integer, geom text)");
            s.execute("CREATE TABLE deu_streets (name text, land text, kreis text, ort text, plz text, fl integer, tl integer, fr integer, tr integer, ls integer, rs integer, taid text, geom text)");
            s.execute("CREATE TABLE deu_houses (id text, f_add text, \"ADD\" text, seqnr integer, sol integer)");
            try (PreparedStatement place = c.prepareStatement("INSERT INTO deu_places VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                Object[] row = places()[0];
                for (int i = 0; i < 6; i++) {
                    place.setObject(i + 1, row[i]);
                }
                place.setString(7, "POINT (9.5 51.5)");
                place.executeUpdate();
            }
            try (PreparedStatement street = c.prepareStatement("INSERT INTO deu_streets VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (Object[] row : streets()) {
                    for (int i = 0; i < 12; i++) {
                        street.setObject(i + 1, row[i]);
                    }
                    Line line = (Line) row[12];
                    street.setString(13, "LINESTRING (" + line.getPoint1().x + " " + line.getPoint1().y + ", " + line.getPoint2().x + " " + line.getPoint2().y + ")");
                    street.executeUpdate();
                }
            }
        }
        Properties p = processing(root, out);
        p.setProperty("connection_url", URL);
        p.setProperty("connection_user", "postgres");
        p.setProperty("connection_password", "");
        p.setProperty("intermediate_connectionURL", URL);
        p.setProperty("intermediate_user", "postgres");
        p.setProperty("intermediate_password", "");
        p.setProperty("intermediate_tableName", "deu_houses");
        p.setProperty("geomColumn", "geom");
        p.setProperty("dataSource", "PostgreSQL");
        build(new DataCreator(), p, "SELECT * FROM deu_places", "SELECT * FROM deu_places", "SELECT * FROM deu_streets");
        return out;
    }

    /**
     * Opens the built dictionary as the DEU data manager does (behind its licence check) and finds
     * Musterdorf by its postcode and by its name, and the street files of its streets.
     */
    private static void assertFindsMusterdorf(File dict) throws Exception {
        for (String file : new String[] {"deu0.jdr", "deu0.jdx", "deu0.bdx", "sac2fn.mmj", "geo2sac.mmj", "post2sac.mmj"}) {
            assertTrue(file, new File(dict, file).isFile());
        }
        DEU_DataDictionary dictionary = new DEU_DataDictionary(0, DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath()}));
        try {
            Address address = new AddressImpl();
            address.setCountry("DEU");
            address.setPostCode1("99999");
            List postal = dictionary.getPostInfoFetcher().getPostInfoCandidates(address, new DEU_Constraints());
            assertEquals(1, postal.size());
            DEU_InternalPostalCandidate town = (DEU_InternalPostalCandidate) postal.get(0);
            assertEquals("Musterdorf", town.getAreaName3());
            assertEquals(51.5, town.getPoint().getY(), 1e-6);
            address.setPostCode1("99998");
            assertNull(dictionary.getPostInfoFetcher().getPostInfoCandidates(address, new DEU_Constraints()));

            address = new AddressImpl();
            address.setCountry("DEU");
            address.setAreaName3("Musterdorf");
            List geographic = dictionary.getGeoInfoFetcher().getGeoInfoCandidates(address, new DEU_Constraints());
            assertEquals(1, geographic.size());
            assertEquals("Musterkreis", ((DEU_InternalGeographicCandidate) geographic.get(0)).getAreaName2());
        } finally {
            dictionary.close();
        }
    }

    @Test
    public void buildsADictionaryFromTabTables() throws Exception {
        assertFindsMusterdorf(buildFromTab(folder.getRoot()));
    }

    @Test
    public void buildsADictionaryFromPostgreSQLTables() throws Exception {
        try {
            assertFindsMusterdorf(buildFromPostgreSQL(folder.getRoot()));
        } finally {
            try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
                s.execute("DROP TABLE IF EXISTS deu_places, deu_streets, deu_houses");
            }
        }
    }
}
