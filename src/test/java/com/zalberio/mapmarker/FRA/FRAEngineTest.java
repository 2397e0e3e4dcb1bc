package com.zalberio.mapmarker.FRA;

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
 * French geocoding through the engine on a dictionary of the made-up towns Valbrune-sur-Orge
 * (91999, Essonne; rue des Tilleuls, houses 1-19 and 2-20), Pontvert-les-Bains (91998) and
 * Saint-Aubin-du-Lac (91997), each with its rue des Tilleuls, built by the project's DataCreator
 * with the French PostgreSQL provider.
 */
public class FRAEngineTest extends DictionaryFixture {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static File buildDictionary(File root) throws Exception {
        sql("DROP TABLE IF EXISTS fra_places, fra_streets, fra_houses",
                "CREATE TABLE fra_houses (id text, f_add text, \"ADD\" text, seqnr integer, sol integer)",
                "CREATE TABLE fra_places (dep text, ville text, cp text, prec integer, niv integer, geom text)",
                "INSERT INTO fra_places VALUES ('ESSONNE', 'VALBRUNE-SUR-ORGE', '91999', 1, 3, 'POINT (2.25 48.6)'),"
                    + " ('ESSONNE', 'PONTVERT-LES-BAINS', '91998', 1, 3, 'POINT (2.35 48.6)'),"
                    + " ('ESSONNE', 'SAINT-AUBIN-DU-LAC', '91997', 1, 3, 'POINT (2.45 48.6)')",
                "CREATE TABLE fra_streets (nom text, dep text, ville text, cp text, fl integer, tl integer, fr integer, tr integer,"
                    + " ls integer, rs integer, taid text, geom text)",
                "INSERT INTO fra_streets VALUES ('RUE DES TILLEULS', 'ESSONNE', 'VALBRUNE-SUR-ORGE', '91999', 1, 19, 2, 20, 3, 2, '1',"
                    + " 'LINESTRING (2.250 48.600, 2.252 48.600)'),"
                    + " ('RUE DES TILLEULS', 'ESSONNE', 'PONTVERT-LES-BAINS', '91998', 1, 19, 2, 20, 3, 2, '2',"
                    + " 'LINESTRING (2.350 48.600, 2.352 48.600)'),"
                    + " ('RUE DES TILLEULS', 'ESSONNE', 'SAINT-AUBIN-DU-LAC', '91997', 1, 19, 2, 20, 3, 2, '3',"
                    + " 'LINESTRING (2.450 48.600, 2.452 48.600)')");
        Properties p = processing("FRA", root, new File(root, "dict"), "fra0");
        set(p, AREAS, "areaName1", "DEP", "areaName3", "VILLE", "precision", "PREC");
        p.setProperty("geoInfo_postCode1", "CP");
        p.setProperty("postInfo_postCode1", "CP");
        p.setProperty("post2sac_postCode1", "CP");
        // the area level of the place: 3 for a town
        p.setProperty("geo2sac_flag", "NIV");
        p.setProperty("street_mainAddress", "NOM");
        set(p, SIDES, "AreaName1", "DEP", "AreaName3", "VILLE", "PostCode1", "CP");
        p.setProperty("ta_id_column", "TAID");
        postgreSQL(p, "fra_houses");
        return build(p, "SELECT * FROM fra_places", "SELECT * FROM fra_places", "SELECT * FROM fra_streets");
    }

    /**
     * Builds a user dictionary with the French UD provider from a TAB table of one street of
     * Pontvert-les-Bains, chemin du Moulin (houses 1-9 and 2-10), whose places are those of the
     * address dictionary dict, and returns its folder.
     */
    static File buildUserDictionary(File root, File dict) throws Exception {
        File src = new File(root, "udsrc");
        File out = new File(root, "ud");
        src.mkdirs();
        writeTable(src, "streets", new String[] {"NOM", "VILLE", "CP", "FL", "TL", "FR", "TR", "LS", "RS"},
                new Object[][] {{"CHEMIN DU MOULIN", "PONTVERT-LES-BAINS", "91998", 1, 9, 2, 10, 3, 2, line(2.350, 48.600, 2.350, 48.602)}});
        Properties p = processing("FRA", src, out, "ud0");
        p.setProperty("street_create", "YES");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("dataSetPath", dict.getPath());
        p.setProperty("street_mainAddress", "NOM");
        set(p, SIDES, "AreaName3", "VILLE", "PostCode1", "CP");
        new UDDataCreator().runProcess(p);
        return out;
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        return geocode("FRA", type, mainAddress, postcode, town);
    }

    @Test
    public void geocodesThroughTheEngine() throws Exception {
        try {
            File dict = buildDictionary(folder.getRoot());
            File userDict = buildUserDictionary(folder.getRoot(), dict);
            // the shipped settings template, filled in as a user does
            Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("FRA");
            settings.setProperty("DICTIONARY_COUNT", "2");
            settings.setProperty("DICTIONARY_PATH1", dict.getPath());
            settings.setProperty("DICTIONARY_PATH2", userDict.getPath());
            DataManagerSettingsProvider.getInstance().setSettingsForCountry("FRA", settings);

            ClientGeocodeResponse house = geocode(0, "12 rue des Tilleuls", "91999", "Valbrune-sur-Orge");
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(house));
            // 12 lies on the even (right) side 2-20, 5/9 of the way along the segment
            assertEquals(2.2511, house.candidateAt(0).getLocation().x, 1e-4);
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "12 rue des Tileuls", "91999", "Valbrune-sur-Orge")));
            // the street of the user dictionary, once: its town is keyed as the address dictionary keys it
            assertEquals("DU MOULIN, 91998 PONTVERT-LES-BAINS", single(geocode(0, "3 chemin du Moulin", "91998", "Pontvert-les-Bains")));
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "12 rue des Tilleuls", "", "Valbrune-sur-Orge")));
            // towns whose names hold a hyphenated article, without their postcode
            assertEquals("DES TILLEULS, 91998 PONTVERT-LES-BAINS", single(geocode(0, "12 rue des Tilleuls", "", "Pontvert-les-Bains")));
            assertEquals("DES TILLEULS, 91997 SAINT-AUBIN-DU-LAC", single(geocode(0, "12 rue des Tilleuls", "", "Saint-Aubin-du-Lac")));
            assertEquals(0, geocode(0, "5 rue des Lilas", "91999", "Valbrune-sur-Orge").candidateCount());
            assertEquals(0, geocode(0, "", "", "").candidateCount());
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(geocode(0, "12 rue des Tilleuls 91999 Valbrune-sur-Orge", null, null)));

            ClientGeocodeResponse postal = geocode(1, "", "91999", "");
            assertEquals("null, 91999 VALBRUNE-SUR-ORGE", single(postal));
            assertEquals(48.6, postal.candidateAt(0).getLocation().y, 1e-6);
            assertEquals("null, null VALBRUNE SUR ORGE", single(geocode(4, "", "", "Valbrune-sur-Orge")));
            assertEquals("TILLEULS, null null", single(geocode(6, "rue des Tilleuls", "91999", "Valbrune-sur-Orge")));
            assertEquals("TILLEULS, 91999 VALBRUNE SUR ORGE", single(geocode(5, "12 rue des Tilleuls", "91999", "Valbrune-sur-Orge")));

            // the engine hands an address of a French territory to the French geocoder, and its
            // candidates carry the territory code again
            ClientGeocodeResponse territory = geocode("GLP", 0, "12 rue des Tilleuls", "91999", "Valbrune-sur-Orge");
            assertEquals("DES TILLEULS, 91999 VALBRUNE-SUR-ORGE", single(territory));
            assertEquals("GLP", territory.candidateAt(0).getCountry());
        } finally {
            sql("DROP TABLE IF EXISTS fra_places, fra_streets, fra_houses");
        }
    }
}
