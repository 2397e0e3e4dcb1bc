/*
 * Builds a German dictionary twice, once from tab tables written to the temporary folder and once
 * from PostgreSQL tables, and checks both with the same lookups. The row helpers places and
 * streets feed both sources, so both dictionaries hold one town and two streets. Building goes
 * through helpers inherited from DictionaryFixture, and the column names mapped in processing must
 * match the AREA and STREET headers and the SQL columns. assertFindsMusterdorf then opens the
 * result with DEU_DataDictionary and queries its post-info and geo-info fetchers.
 */
package com.zalberio.mapmarker.DEU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataDictionary;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;

import java.io.File;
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
public class DEUDictionaryTest extends DictionaryFixture {

    /**
     * Created fresh for each test; both builds write below its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Six headers for the area tables; each row from places holds one value per header, followed
     * by a point.
     */
    private static final String[] AREA = {"LAND", "KREIS", "ORT", "PLZ", "PREC", "FLAG"};

    /**
     * Twelve street headers; each row of streets holds twelve values, followed by a line geometry.
     */
    private static final String[] STREET = {"NAME", "LAND", "KREIS", "ORT", "PLZ", "FL", "TL", "FR", "TR", "LS", "RS", "TAID"};

    /**
     * One town row whose point has latitude 51.5, the value the postal lookup checks later.
     */
    private static Object[][] places() {
        return new Object[][] {{"Musterland", "Musterkreis", "Musterdorf", "99999", 1, 3, point(9.5, 51.5)}};
    }

    /**
     * House ranges are 1 to 19 left and 2 to 20 right for Lindenweg, and 1 to 9 and 2 to 10 for
     * Hauptstrasse; the TAID values 1 and 2 tell the two streets apart.
     */
    private static Object[][] streets() {
        return new Object[][] {
            {"Lindenweg", "Musterland", "Musterkreis", "Musterdorf", "99999", 1, 19, 2, 20, 3, 2, "1", line(9.500, 51.500, 9.502, 51.500)},
            {"Hauptstrasse", "Musterland", "Musterkreis", "Musterdorf", "99999", 1, 9, 2, 10, 3, 2, "2", line(9.500, 51.500, 9.500, 51.502)}};
    }

    /** The processing properties naming the source columns (tables set by the caller). */
    private static Properties processing(File root, File out) {
        // deu0 becomes the name of the output files, which is why the checks look for deu0.jdr,
        // deu0.jdx and deu0.bdx.
        Properties p = processing("DEU", root, out, "deu0");
        set(p, AREAS, "areaName1", "LAND", "areaName2", "KREIS", "areaName3", "ORT", "precision", "PREC");
        // PLZ is mapped for the post info and for post2sac, and FLAG for geo2sac; these match the
        // .mmj files the checks expect.
        p.setProperty("postInfo_postCode1", "PLZ");
        p.setProperty("post2sac_postCode1", "PLZ");
        p.setProperty("geo2sac_flag", "FLAG");
        p.setProperty("street_mainAddress", "NAME");
        set(p, SIDES, "AreaName1", "LAND", "AreaName2", "KREIS", "AreaName3", "ORT", "PostCode1", "PLZ");
        p.setProperty("ta_id_column", "TAID");
        return p;
    }

    static File buildFromTab(File root) throws Exception {
        File src = new File(root, "src");
        src.mkdirs();
        // geoinfo and postinfo are written from the same rows, so the town can be found both by
        // its name and by its postcode.
        writeTable(src, "geoinfo", AREA, places());
        writeTable(src, "postinfo", AREA, places());
        writeTable(src, "streets", STREET, streets());
        Properties p = processing(root, new File(root, "dict"));
        tables(p, src);
        houses(p, src);
        // The folder returned here is the one assertFindsMusterdorf opens; it must hold the built
        // files.
        return build(p);
    }

    static File buildFromPostgreSQL(File root) throws Exception {
        // The tables are dropped first, so tables left by an earlier run do not clash. deu_houses
        // gets columns but no rows, and ADD is quoted because it is an SQL keyword.
        sql("DROP TABLE IF EXISTS deu_places, deu_streets, deu_houses",
                "CREATE TABLE deu_places (land text, kreis text, ort text, plz text, prec integer, flag integer, geom text)",
                "CREATE TABLE deu_streets (name text, land text, kreis text, ort text, plz text, fl integer, tl integer, fr integer, tr integer, ls integer, rs integer, taid text, geom text)",
                "CREATE TABLE deu_houses (id text, f_add text, \"ADD\" text, seqnr integer, sol integer)");
        insert("deu_places", places());
        insert("deu_streets", streets());
        // pgdict keeps this output separate from the tab build's dict under the same root.
        Properties p = processing(root, new File(root, "pgdict"));
        postgreSQL(p, "deu_houses");
        // The first two queries both read deu_places, just as the tab build writes geoinfo and
        // postinfo from the same rows.
        return build(p, "SELECT * FROM deu_places", "SELECT * FROM deu_places", "SELECT * FROM deu_streets");
    }

    /**
     * Opens the built dictionary as the DEU data manager does (behind its licence check) and finds
     * Musterdorf by its postcode and by its name, and the street files of its streets.
     */
    private static void assertFindsMusterdorf(File dict) throws Exception {
        // Each expected file must exist before the dictionary is opened; the file name is used as
        // the failure message.
        for (String file : new String[] {"deu0.jdr", "deu0.jdx", "deu0.bdx", "sac2fn.mmj", "geo2sac.mmj", "post2sac.mmj"}) {
            assertTrue(file, new File(dict, file).isFile());
        }
        // The settings are built from the single folder path.
        DEU_DataDictionary dictionary = new DEU_DataDictionary(0, DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath()}));
        try {
            Address address = new AddressImpl();
            address.setCountry("DEU");
            address.setPostCode1("99999");
            // The postcode alone must find exactly one candidate, the town together with its
            // point.
            List postal = dictionary.getPostInfoFetcher().getPostInfoCandidates(address, new DEU_Constraints());
            assertEquals(1, postal.size());
            DEU_InternalPostalCandidate town = (DEU_InternalPostalCandidate) postal.get(0);
            assertEquals("Musterdorf", town.getAreaName3());
            assertEquals(51.5, town.getPoint().getY(), 1e-6);
            address.setPostCode1("99998");
            // An unknown postcode gives null, not an empty list.
            assertNull(dictionary.getPostInfoFetcher().getPostInfoCandidates(address, new DEU_Constraints()));

            // A new address holding only the town name, so the postcode set above plays no part in
            // the lookup.
            address = new AddressImpl();
            address.setCountry("DEU");
            address.setAreaName3("Musterdorf");
            List geographic = dictionary.getGeoInfoFetcher().getGeoInfoCandidates(address, new DEU_Constraints());
            assertEquals(1, geographic.size());
            assertEquals("Musterkreis", ((DEU_InternalGeographicCandidate) geographic.get(0)).getAreaName2());
        } finally {
            // The dictionary is closed even when an assertion fails.
            dictionary.close();
        }
    }

    @Test
    public void buildsADictionaryFromTabTables() throws Exception {
        assertFindsMusterdorf(buildFromTab(folder.getRoot()));
    }

    @Test
    public void buildsADictionaryFromPostgreSQLTables() throws Exception {
        // The tables are dropped whether or not the check passes, so they do not remain in the
        // database after the test.
        try {
            assertFindsMusterdorf(buildFromPostgreSQL(folder.getRoot()));
        } finally {
            sql("DROP TABLE IF EXISTS deu_places, deu_streets, deu_houses");
        }
    }
}
