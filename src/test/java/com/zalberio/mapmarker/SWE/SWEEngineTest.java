package com.zalberio.mapmarker.SWE;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Swedish geocoding through the engine on a dictionary of the made-up town Granbacka (999 99,
 * Norrland; Björkvägen, houses 1-19 and 2-20) and the town Gransjö (999 90), built by the project's
 * DataCreator from PostgreSQL tables with the Swedish convertors, and a user dictionary of one more
 * street built by the UDDataCreator with the wizard's settings.
 */
public class SWEEngineTest extends DictionaryFixture {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static File buildDictionary(File root) throws Exception {
        sql("DROP TABLE IF EXISTS swe_places, swe_streets, swe_houses",
                "CREATE TABLE swe_houses (id text, f_add text, \"ADD\" text, seqnr integer, sol integer)",
                "CREATE TABLE swe_places (lan text, ort text, pnr text, prec integer, geom text)",
                "INSERT INTO swe_places VALUES ('NORRLAND', 'GRANBACKA', '99999', 1, 'POINT (17.5 62.5)')",
                "INSERT INTO swe_places VALUES ('NORRLAND', 'GRANSJÖ', '99990', 1, 'POINT (17.6 62.6)')",
                "CREATE TABLE swe_streets (namn text, lan text, ort text, pnr text, fl integer, tl integer, fr integer, tr integer,"
                    + " ls integer, rs integer, taid text, geom text)",
                "INSERT INTO swe_streets VALUES ('BJÖRKVÄGEN', 'NORRLAND', 'GRANBACKA', '99999', 1, 19, 2, 20, 3, 2, '1',"
                    + " 'LINESTRING (17.500 62.500, 17.502 62.500)')");
        Properties p = processing("SWE", root, new File(root, "dict"), "swe0");
        set(p, AREAS, "areaName1", "LAN", "areaName3", "ORT", "precision", "PREC");
        p.setProperty("postInfo_postCode1", "PNR");
        p.setProperty("post2sac_postCode1", "PNR");
        p.setProperty("geo2sac_flag", "PREC");
        p.setProperty("street_mainAddress", "NAMN");
        set(p, SIDES, "AreaName1", "LAN", "AreaName3", "ORT", "PostCode1", "PNR");
        p.setProperty("ta_id_column", "TAID");
        postgreSQL(p, "swe_houses");
        return build(p, "SELECT * FROM swe_places", "SELECT * FROM swe_places", "SELECT * FROM swe_streets");
    }

    /**
     * Builds a user dictionary with the Swedish UD provider from a TAB table of one street of
     * Granbacka, Tallvägen (houses 1-9 and 2-10), whose places are those of the address
     * dictionary dict, and returns its folder. As in the wizard, the build makes only the streets
     * and what they need.
     */
    static File buildUserDictionary(File root, File dict) throws Exception {
        File src = new File(root, "udsrc");
        File out = new File(root, "ud");
        src.mkdirs();
        writeTable(src, "streets", new String[] {"NAMN", "LAN", "ORT", "PNR", "FL", "TL", "FR", "TR", "LS", "RS"},
                new Object[][] {{"TALLVÄGEN", "NORRLAND", "GRANBACKA", "99999", 1, 9, 2, 10, 3, 2, line(17.500, 62.500, 17.500, 62.502)}});
        Properties p = processing("SWE", src, out, "ud0");
        p.setProperty("street_create", "YES");
        set(p, new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}, "_create", "NO");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("dataSetPath", dict.getPath());
        p.setProperty("street_mainAddress", "NAMN");
        set(p, SIDES, "AreaName1", "LAN", "AreaName3", "ORT", "PostCode1", "PNR");
        new UDDataCreator().runProcess(p);
        return out;
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        return geocode("SWE", type, mainAddress, postcode, town);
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
            // the street of the user dictionary, once, though 999 is the post code of two towns
            assertEquals("TALL, 999 99 GRANBACKA", single(geocode(0, "Tallvägen 3", "999 99", "Granbacka")));
            assertEquals("TALL, 999 99 GRANBACKA", single(geocode(0, "Tallvägen 3", "999 99", "")));
            assertEquals(0, geocode(0, "Ekvägen 5", "999 99", "Granbacka").candidateCount());
            assertEquals(0, geocode(0, "", "", "").candidateCount());
            assertEquals("BJÖRK, 999 99 GRANBACKA", single(geocode(0, "Björkvägen 12, 999 99 Granbacka", null, null)));

            ClientGeocodeResponse postal = geocode(1, "", "999 99", "");
            assertEquals("null, 999 99 GRANBACKA", single(postal));
            assertEquals(62.5, postal.candidateAt(0).getLocation().y, 1e-6);
            // one answer, though the user dictionary holds the town of its street too
            ClientGeocodeResponse town = geocode(4, "", "", "Granbacka");
            assertEquals("null, null GRANBACKA", single(town));
            assertEquals(62.5, town.candidateAt(0).getLocation().y, 1e-6);
            assertEquals("BJÖRK, null null", single(geocode(6, "Björkvägen", "999 99", "Granbacka")));
            assertEquals("BJÖRK, 99999 GRANBACKA", single(geocode(5, "Björkvägen 12", "999 99", "Granbacka")));
        } finally {
            sql("DROP TABLE IF EXISTS swe_places, swe_streets, swe_houses");
        }
    }
}
