package com.zalberio.mapmarker.SWE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.styles.Pen;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Swedish geocoding through the engine on a dictionary of the made-up town Granbacka (999 99,
 * Norrland; Björkvägen, houses 1-19 and 2-20) built by the project's DataCreator from PostgreSQL
 * tables with the Swedish convertors, and a user dictionary of one more street built by the
 * UDDataCreator.
 */
public class SWEEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    static File buildDictionary(File root) throws Exception {
        File out = new File(root, "dict");
        out.mkdirs();
        try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS swe_places, swe_streets, swe_houses");
            s.execute("CREATE TABLE swe_houses (id text, f_add text, \"ADD\" text, seqnr integer, sol integer)");
            s.execute("CREATE TABLE swe_places (lan text, ort text, pnr text, prec integer, geom text)");
            s.execute("INSERT INTO swe_places VALUES ('NORRLAND', 'GRANBACKA', '99999', 1, 'POINT (17.5 62.5)')");
            s.execute("CREATE TABLE swe_streets (namn text, lan text, ort text, pnr text, fl integer, tl integer, fr integer, tr integer,"
                    + " ls integer, rs integer, taid text, geom text)");
            s.execute("INSERT INTO swe_streets VALUES ('BJÖRKVÄGEN', 'NORRLAND', 'GRANBACKA', '99999', 1, 19, 2, 20, 3, 2, '1',"
                    + " 'LINESTRING (17.500 62.500, 17.502 62.500)')");
        }
        Properties p = new Properties();
        p.setProperty("COUNTRY", "SWE");
        p.setProperty("dataSource", "PostgreSQL");
        p.setProperty("errorLog", new File(root, "error.log").getPath());
        p.setProperty("statusLog", new File(root, "status.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
            p.setProperty(kind + "_areaName1", "LAN");
            p.setProperty(kind + "_areaName3", "ORT");
            p.setProperty(kind + "_precision", "PREC");
        }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_postCode1", "PNR");
        p.setProperty("post2sac_postCode1", "PNR");
        p.setProperty("geo2sac_flag", "PREC");
        p.setProperty("street_outputFile", "swe0");
        p.setProperty("street_outputFilePath", out.getPath());
        p.setProperty("street_mainAddress", "NAMN");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "LAN");
            p.setProperty("street_" + side + "AreaName3", "ORT");
            p.setProperty("street_" + side + "PostCode1", "PNR");
        }
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        p.setProperty("street_leftRangeStatus", "LS");
        p.setProperty("street_rightRangeStatus", "RS");
        p.setProperty("ta_id_column", "TAID");
        p.setProperty("dataSetPath", out.getPath());
        p.setProperty("connection_url", URL);
        p.setProperty("connection_user", "postgres");
        p.setProperty("connection_password", "");
        p.setProperty("geomColumn", "geom");
        p.setProperty("intermediate_connectionURL", URL);
        p.setProperty("intermediate_user", "postgres");
        p.setProperty("intermediate_password", "");
        p.setProperty("intermediate_tableName", "swe_houses");
        String[][] steps = {{"geoInfo", "postInfo", "post2sac"}, {"geo2sac"}, {"street"}};
        for (String[] step : steps) {
            for (String kind : step) {
                p.setProperty(kind + "_create", "YES");
            }
            p.setProperty("selectStatement", step[0].equals("street") ? "SELECT * FROM swe_streets" : "SELECT * FROM swe_places");
            new DataCreator().runProcess(p);
            for (String kind : step) {
                p.remove(kind + "_create");
            }
        }
        return out;
    }

    /**
     * Builds a user dictionary with the Swedish UD provider from a TAB table of one street of
     * Granbacka, Tallvägen (houses 1-9 and 2-10), whose places are those of the address
     * dictionary dict, and returns its folder.
     */
    static File buildUserDictionary(File root, File dict) throws Exception {
        File src = new File(root, "udsrc");
        File out = new File(root, "ud");
        src.mkdirs();
        out.mkdirs();
        String[] columns = {"NAMN", "LAN", "ORT", "PNR", "FL", "TL", "FR", "TR", "LS", "RS"};
        Object[] row = {"TALLVÄGEN", "NORRLAND", "GRANBACKA", "99999", 1, 9, 2, 10, 3, 2};
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        for (int c = 0; c < columns.length; c++) {
            definition.addColumn(row[c] instanceof Integer
                    ? new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_INT, null)
                    : new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_CHAR, new int[] {40}, 0));
        }
        MITable table = MITable.open(src.getPath(), "streets", MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        for (int c = 0; c < columns.length; c++) {
            cursor.setColumnValue(columns[c], row[c] instanceof Integer
                    ? new Attribute(((Integer) row[c]).intValue()) : new Attribute((String) row[c]));
        }
        cursor.setGeometry(new Line(new DoublePoint(17.500, 62.500), new DoublePoint(17.500, 62.502), Pen.DEFAULT_PEN));
        cursor.insertRecord();
        cursor.dispose();
        table.dispose();

        Properties p = new Properties();
        p.setProperty("COUNTRY", "SWE");
        p.setProperty("errorLog", new File(root, "uderror.log").getPath());
        p.setProperty("statusLog", new File(root, "udstatus.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        p.setProperty("street_create", "YES");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_outputFile", "ud0");
        p.setProperty("geoInfo_outputFile", "geoinfo");
        for (String kind : new String[] {"street", "geoInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
        }
        p.setProperty("dataSetPath", dict.getPath());
        p.setProperty("street_mainAddress", "NAMN");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "LAN");
            p.setProperty("street_" + side + "AreaName3", "ORT");
            p.setProperty("street_" + side + "PostCode1", "PNR");
        }
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        p.setProperty("street_leftRangeStatus", "LS");
        p.setProperty("street_rightRangeStatus", "RS");
        new UDDataCreator().runProcess(p);
        return out;
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("SWE");
        address.setMainAddress(mainAddress);
        address.setPostCode1(postcode);
        address.setAreaName3(town);
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    /** The only candidate of the response: main address, postcode and town. */
    static String single(ClientGeocodeResponse response) {
        assertEquals(1, response.candidateCount());
        CandidateAddress c = response.candidateAt(0);
        return c.getMainAddress() + ", " + c.getPostCode1() + " " + c.getAreaName3();
    }

    @Test
    public void geocodesThroughTheEngine() throws Exception {
        try {
            File dict = buildDictionary(folder.getRoot());
            File userDict = buildUserDictionary(folder.getRoot(), dict);
            DataManagerSettingsProvider.getInstance().setSettingsForCountry("SWE",
                    DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath(), userDict.getPath()}));

            ClientGeocodeResponse house = geocode(0, "Björkvägen 12", "999 99", "Granbacka");
            assertEquals("BJÖRK, 999 99 GRANBACKA", single(house));
            // 12 lies on the even (right) side 2-20, 5/9 of the way along the segment
            assertEquals(17.5011, house.candidateAt(0).getLocation().x, 1e-4);
            assertEquals("BJÖRK, 999 99 GRANBACKA", single(geocode(0, "Björkvagen 12", "999 99", "Granbacka")));
            assertEquals("BJÖRK, 999 99 GRANBACKA", single(geocode(0, "Björkvägen 12", "", "Granbacka")));
            assertEquals("BJÖRK, 999 99 GRANBACKA", single(geocode(0, "Björkvägen 12", "999 99", "")));
            // the street of the user dictionary
            assertEquals("TALL, 999 99 GRANBACKA", single(geocode(0, "Tallvägen 3", "999 99", "Granbacka")));
            assertEquals(0, geocode(0, "Ekvägen 5", "999 99", "Granbacka").candidateCount());
            assertEquals(0, geocode(0, "", "", "").candidateCount());
            assertEquals("BJÖRK, 999 99 GRANBACKA", single(geocode(0, "Björkvägen 12, 999 99 Granbacka", null, null)));

            ClientGeocodeResponse postal = geocode(1, "", "999 99", "");
            assertEquals("null, 999 99 GRANBACKA", single(postal));
            assertEquals(62.5, postal.candidateAt(0).getLocation().y, 1e-6);
            // the user dictionary holds the town of its street too
            ClientGeocodeResponse town = geocode(4, "", "", "Granbacka");
            assertTrue(town.candidateCount() > 0);
            for (int i = 0; i < town.candidateCount(); i++) {
                assertEquals("GRANBACKA", town.candidateAt(i).getAreaName3());
                assertEquals(62.5, town.candidateAt(i).getLocation().y, 1e-6);
            }
            assertEquals("BJÖRK, null null", single(geocode(6, "Björkvägen", "999 99", "Granbacka")));
            assertEquals("BJÖRK, 99999 GRANBACKA", single(geocode(5, "Björkvägen 12", "999 99", "Granbacka")));
        } finally {
            try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
                s.execute("DROP TABLE IF EXISTS swe_places, swe_streets, swe_houses");
            }
        }
    }
}
