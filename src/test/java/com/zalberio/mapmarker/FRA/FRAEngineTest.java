package com.zalberio.mapmarker.FRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.core.IGeocoder;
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
import com.zalberio.util.DoublePoint;
import com.zalberio.tab.styles.Pen;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * French geocoding through the engine on a dictionary of the made-up town Valbrune-sur-Orge
 * (91999, Essonne; rue des Tilleuls, houses 1-19 and 2-20) built by the project's DataCreator
 * with the French PostgreSQL provider.
 */
public class FRAEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    static File buildDictionary(File root) throws Exception {
        File out = new File(root, "dict");
        out.mkdirs();
        try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS fra_places, fra_streets, fra_houses");
            s.execute("CREATE TABLE fra_houses (id text, f_add text, \"ADD\" text, seqnr integer, sol integer)");
            s.execute("CREATE TABLE fra_places (dep text, ville text, cp text, prec integer, niv integer, geom text)");
            s.execute("INSERT INTO fra_places VALUES ('ESSONNE', 'VALBRUNE-SUR-ORGE', '91999', 1, 3, 'POINT (2.25 48.6)')");
            s.execute("CREATE TABLE fra_streets (nom text, dep text, ville text, cp text, fl integer, tl integer, fr integer, tr integer,"
                    + " ls integer, rs integer, taid text, geom text)");
            s.execute("INSERT INTO fra_streets VALUES ('RUE DES TILLEULS', 'ESSONNE', 'VALBRUNE-SUR-ORGE', '91999', 1, 19, 2, 20, 3, 2, '1',"
                    + " 'LINESTRING (2.250 48.600, 2.252 48.600)')");
        }
        Properties p = new Properties();
        p.setProperty("COUNTRY", "FRA");
        p.setProperty("errorLog", new File(root, "error.log").getPath());
        p.setProperty("statusLog", new File(root, "status.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
            p.setProperty(kind + "_areaName1", "DEP");
            p.setProperty(kind + "_areaName3", "VILLE");
            p.setProperty(kind + "_precision", "PREC");
        }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("geoInfo_postCode1", "CP");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_postCode1", "CP");
        p.setProperty("post2sac_postCode1", "CP");
        // the area level of the place: 3 for a town
        p.setProperty("geo2sac_flag", "NIV");
        p.setProperty("geo2sac_geoinfoLoc", out.getPath());
        p.setProperty("street_outputFile", "fra0");
        p.setProperty("street_outputFilePath", out.getPath());
        p.setProperty("street_mainAddress", "NOM");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "DEP");
            p.setProperty("street_" + side + "AreaName3", "VILLE");
            p.setProperty("street_" + side + "PostCode1", "CP");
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
        p.setProperty("intermediate_tableName", "fra_houses");
        p.setProperty("dataSource", "PostgreSQL");
        DataCreator creator = new DataCreator();
        String[][] steps = {{"geoInfo", "postInfo", "post2sac"}, {"geo2sac"}, {"street"}};
        for (String[] step : steps) {
            for (String kind : step) {
                p.setProperty(kind + "_create", "YES");
            }
            p.setProperty("selectStatement", step[0].equals("street") ? "SELECT * FROM fra_streets" : "SELECT * FROM fra_places");
            creator.runProcess(p);
            for (String kind : step) {
                p.remove(kind + "_create");
            }
        }
        return out;
    }

    /**
     * Builds a user dictionary with the French UD provider from a TAB table of one street of
     * Valbrune-sur-Orge, chemin du Moulin (houses 1-9 and 2-10), whose places are those of the
     * address dictionary dict, and returns its folder.
     */
    static File buildUserDictionary(File root, File dict) throws Exception {
        File src = new File(root, "udsrc");
        File out = new File(root, "ud");
        src.mkdirs();
        out.mkdirs();
        String[] columns = {"NOM", "VILLE", "CP", "FL", "TL", "FR", "TR", "LS", "RS"};
        Object[] row = {"CHEMIN DU MOULIN", "VALBRUNE-SUR-ORGE", "91999", 1, 9, 2, 10, 3, 2};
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
        cursor.setGeometry(new Line(new DoublePoint(2.250, 48.600), new DoublePoint(2.250, 48.602), Pen.DEFAULT_PEN));
        cursor.insertRecord();
        cursor.dispose();
        table.dispose();

        Properties p = new Properties();
        p.setProperty("COUNTRY", "FRA");
        p.setProperty("errorLog", new File(root, "uderror.log").getPath());
        p.setProperty("statusLog", new File(root, "udstatus.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        p.setProperty("street_create", "YES");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_outputFile", "ud0");
        p.setProperty("street_outputFilePath", out.getPath());
        p.setProperty("geo2sac_outputFilePath", out.getPath());
        p.setProperty("post2sac_outputFilePath", out.getPath());
        p.setProperty("dataSetPath", dict.getPath());
        p.setProperty("street_mainAddress", "NOM");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName3", "VILLE");
            p.setProperty("street_" + side + "PostCode1", "CP");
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
        address.setCountry("FRA");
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
            DataManagerSettingsProvider.getInstance().setSettingsForCountry("FRA",
                    DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath(), userDict.getPath()}));

            ClientGeocodeResponse house = geocode(0, "12 rue des Tilleuls", "91999", "Valbrune-sur-Orge");
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(house));
            // 12 lies on the even (right) side 2-20, 5/9 of the way along the segment
            assertEquals(2.2511, house.candidateAt(0).getLocation().x, 1e-4);
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "12 rue des Tileuls", "91999", "Valbrune-sur-Orge")));
            // the street of the user dictionary
            assertEquals("DU MOULIN, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "3 chemin du Moulin", "91999", "Valbrune-sur-Orge")));
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "12 rue des Tilleuls", "", "Valbrune-sur-Orge")));
            assertEquals(0, geocode(0, "5 rue des Lilas", "91999", "Valbrune-sur-Orge").candidateCount());
            assertEquals(0, geocode(0, "", "", "").candidateCount());
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "12 rue des Tilleuls 91999 Valbrune-sur-Orge", null, null)));

            ClientGeocodeResponse postal = geocode(1, "", "91999", "");
            assertEquals("null, 91999 VALBRUNE-SUR-ORGE", single(postal));
            assertEquals(48.6, postal.candidateAt(0).getLocation().y, 1e-6);
            assertEquals("null, null VALBRUNE SUR ORGE", single(geocode(4, "", "", "Valbrune-sur-Orge")));
            assertEquals("TILLEULS, null null", single(geocode(6, "rue des Tilleuls", "91999", "Valbrune-sur-Orge")));
            assertEquals("TILLEULS, 91999 VALBRUNE SUR ORGE", single(geocode(5, "12 rue des Tilleuls", "91999", "Valbrune-sur-Orge")));

            // an address of a French territory is geocoded as FRA and its candidates carry the
            // territory code again
            Address glp = new AddressImpl();
            glp.setCountry("GLP");
            glp.setMainAddress("12 rue des Tilleuls");
            glp.setPostCode1("91999");
            glp.setAreaName3("Valbrune-sur-Orge");
            IGeocoder territory = new FRAGeocodableAddressFactory().createSpecificGeocodableAddress(glp, new GeocodeConstraints());
            IConstraints constraints = territory.convertConstraints(new Constraints());
            territory.prepareAndParse(0, constraints);
            assertEquals(1, territory.geocode(constraints).getNumberCandidates());
            assertEquals("GLP", territory.getIndexedCandidate(0, constraints).getCountry());
            assertTrue(territory.getIndexedCandidate(0, constraints).getMainAddress().endsWith("TILLEULS"));
        } finally {
            try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
                s.execute("DROP TABLE IF EXISTS fra_places, fra_streets, fra_houses");
            }
        }
    }
}
