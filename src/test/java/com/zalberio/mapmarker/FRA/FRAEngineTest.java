package com.zalberio.mapmarker.FRA;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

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
 * (91999, Essonne) built by the project's DataCreator with the French PostgreSQL provider.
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
            s.execute("CREATE TABLE fra_places (dep text, ville text, cp text, prec integer, geom text)");
            s.execute("INSERT INTO fra_places VALUES ('ESSONNE', 'VALBRUNE-SUR-ORGE', '91999', 1, 'POINT (2.25 48.6)')");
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
        p.setProperty("geo2sac_flag", "PREC");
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
        DataCreator creator = new DataCreator() {
            {
                m_dataProviderBaseClass = "_PostgreSQLDataProvider";
            }
        };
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

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("FRA");
        address.setMainAddress(mainAddress);
        address.setPostCode1(postcode);
        address.setAreaName3(town);
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    static String show(ClientGeocodeResponse response) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < response.candidateCount(); i++) {
            CandidateAddress c = response.candidateAt(i);
            b.append(c.getMainAddress()).append(", ").append(c.getPostCode1()).append(' ').append(c.getAreaName3())
                    .append(" @").append(c.getLocation()).append('\n');
        }
        return b.toString();
    }

    @Test
    public void geocodesPostcodesAndTowns() throws Exception {
        try {
            File dict = buildDictionary(folder.getRoot());
            DataManagerSettingsProvider.getInstance().setSettingsForCountry("FRA",
                    DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath()}));
            System.out.println(java.util.Arrays.toString(dict.list()));
            System.out.println("POSTAL " + show(geocode(1, "", "91999", "")));
            System.out.println("GEO " + show(geocode(4, "", "", "Valbrune-sur-Orge")));
            System.out.println("ADDR " + show(geocode(0, "12 rue des Tilleuls", "91999", "Valbrune-sur-Orge")));
            System.out.println("ADDR " + show(geocode(0, "12 rue des Tileuls", "91999", "Valbrune-sur-Orge")));
            System.out.println("ADDR " + show(geocode(0, "5 rue des Lilas", "91999", "Valbrune-sur-Orge")));
            System.out.println("BROWSE " + show(geocode(6, "rue des Tilleuls", "91999", "Valbrune-sur-Orge")));
        } finally {
            try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement s = c.createStatement()) {
                s.execute("DROP TABLE IF EXISTS fra_places, fra_streets, fra_houses");
            }
        }
    }
}
