/*
 * Builds a tiny Australian dictionary once per class and geocodes against it through the engine.
 * Setup recreates three PostgreSQL tables: localities, street segments with left and right number
 * ranges and units, and post offices. It then fills a Properties object naming the source column
 * for each dictionary field, builds the dictionary into a temporary folder, and registers that
 * folder as the AUS data path with the settings provider. Each test renders a lookup's candidates
 * to text with geocode and compares the result with expected lines. The tables are dropped again
 * after the class.
 */
package com.zalberio.mapmarker.AUS;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import java.io.File;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Australian geocoding end to end: a dictionary of the made-up locality Wattlebrook (NSW 2999)
 * built by DataCreator from GNAF-style PostgreSQL tables (localities, streets with their number
 * ranges and units, post offices), geocoded through the engine.
 */
public class AUSEngineTest extends DictionaryFixture {

    /**
     * A class rule, so one folder lives for the whole class and holds the dictionary that every
     * test reads.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void buildAndPointTheEngineAtIt() throws Exception {
        // Dropping first lets the CREATE statements succeed when tables survive an earlier run.
        // Banksia Street has 1 to 19 on the left and 2 to 20 on the right with units 1 to 4;
        // Waratah Road has no units.
        sql("DROP TABLE IF EXISTS aus_locality, aus_street_locality, aus_post_office",
            "CREATE TABLE aus_locality (locality_name text, state_abbreviation text, postcode text, level integer, flag integer, geom text)",
            "INSERT INTO aus_locality VALUES ('WATTLEBROOK', 'NSW', '2999', 1, 3, 'POINT (150.90 -33.70)')",
            "CREATE TABLE aus_street_locality (street_name text, number_first_left integer, number_last_left integer,"
                + " number_first_right integer, number_last_right integer, lst text, rst text, flat_type text, flat_number_first text,"
                + " flat_number_last text, sac integer, postcode text, locality_name text, state_abbreviation text, geom text)",
            "INSERT INTO aus_street_locality VALUES ('BANKSIA STREET', 1, 19, 2, 20, '3', '2', 'UNIT', '1', '4', 1, '2999',"
                + " 'WATTLEBROOK', 'NSW', 'LINESTRING (150.90 -33.70, 150.92 -33.70)')",
            "INSERT INTO aus_street_locality VALUES ('WARATAH ROAD', 1, 9, 2, 10, '3', '2', null, null, null, 1, '2999',"
                + " 'WATTLEBROOK', 'NSW', 'LINESTRING (150.90 -33.71, 150.90 -33.73)')",
            "CREATE TABLE aus_post_office (postcode text, state_abbreviation text, locality_name text, geom text)",
            "INSERT INTO aus_post_office VALUES ('2999', 'NSW', 'WATTLEBROOK', 'POINT (150.91 -33.705)')");
        File dict = folder.newFolder("dict");
        Properties p = processing("AUS", folder.getRoot(), dict, "streets");
        postgreSQL(p, null);
        // Each property below pairs a dictionary field with the column that feeds it.
        p.setProperty("geoInfo_areaName1", "state_abbreviation");
        p.setProperty("geoInfo_areaName3", "locality_name");
        p.setProperty("geoInfo_postCode1", "postcode");
        // The postcode column feeds both the postcode and the alternate area name 2.
        p.setProperty("geoInfo_altAreaName2", "postcode");
        p.setProperty("geoInfo_precision", "level");
        p.setProperty("geo2sac_areaName3", "locality_name");
        p.setProperty("geo2sac_flag", "flag");
        p.setProperty("postInfo_postCode1", "postcode");
        p.setProperty("postInfo_areaName3", "locality_name");
        p.setProperty("post2sac_postCode1", "postcode");
        p.setProperty("street_mainAddress", "street_name");
        p.setProperty("street_fromLeft", "number_first_left");
        p.setProperty("street_toLeft", "number_last_left");
        p.setProperty("street_fromRight", "number_first_right");
        p.setProperty("street_toRight", "number_last_right");
        set(p, SIDES, "AreaName1", "state_abbreviation", "AreaName3", "locality_name", "PostCode1", "postcode", "Sac", "sac",
                "UnitType", "flat_type", "LowUnit", "flat_number_first", "HighUnit", "flat_number_last");
        // Range status columns; both streets hold '3' on the left and '2' on the right.
        p.setProperty("street_leftRangeStatus", "lst");
        p.setProperty("street_rightRangeStatus", "rst");
        // Post offices come from their own table through a separate select statement.
        p.setProperty("postOffice_selectStatement", "SELECT * FROM aus_post_office");
        p.setProperty("postOffice_postCode1", "postcode");
        p.setProperty("postOffice_areaName1", "state_abbreviation");
        p.setProperty("postOffice_areaName3", "locality_name");
        // The locality table feeds both of the first two queries; the street table feeds the
        // third.
        build(p, "SELECT * FROM aus_locality", "SELECT * FROM aus_locality", "SELECT * FROM aus_street_locality");
        // The AUS path is registered only after the build, so the files exist before any test's
        // engine runs.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("AUS",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath()}));
    }

    @AfterClass
    public static void dropTables() throws Exception {
        sql("DROP TABLE IF EXISTS aus_locality, aus_street_locality, aus_post_office");
    }

    /** The candidates found for an address: formatted street, locality, state, postcode, precision. */
    static String geocode(String mainAddress, String locality, String state, String postcode) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("AUS");
        address.setMainAddress(mainAddress);
        address.setAreaName3(locality);
        address.setAreaName1(state);
        address.setPostCode1(postcode);
        // A new engine is made for each call, and type 0 is used with default constraints for
        // every lookup here.
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());
        StringBuilder found = new StringBuilder();
        // Each candidate adds one newline-ended line, so no match gives "" and a second match
        // would break the single-line expectations.
        for (int i = 0; i < response.candidateCount(); i++) {
            CandidateAddress c = response.candidateAt(i);
            found.append(c.getFormattedStreetAddress() + ", " + c.getAreaName3() + " " + c.getAreaName1() + " " + c.getPostCode1()
                    + " @" + c.getLocationPrecision() + (c.isCloseMatch() ? " close" : "") + "\n");
        }
        return found.toString();
    }

    @Test
    public void streetAddressesUnitsAndPOBoxesAreFoundSplitOrOnOneLine() throws Exception {
        // Precision 1 and the close flag are expected; the same line must come back whether the
        // address arrives split or as one main line.
        String twelve = "12 BANKSIA STREET, WATTLEBROOK NSW 2999 @1 close\n";
        assertEquals(twelve, geocode("12 Banksia St", "Wattlebrook", "NSW", "2999"));
        assertEquals(twelve, geocode("12 Banksia Street Wattlebrook NSW 2999", null, null, null));
        // a unit of the range's units is kept, one outside them gives the nearest unit
        String unit = "UNIT 3 11 BANKSIA STREET, WATTLEBROOK NSW 2999 @1 close\n";
        // The spelled-out unit and the 3/11 slash form must both give unit 3 of number 11.
        assertEquals(unit, geocode("Unit 3 11 Banksia St", "Wattlebrook", "NSW", "2999"));
        assertEquals(unit, geocode("3/11 Banksia St", "Wattlebrook", "NSW", "2999"));
        // Unit 9 lies above the range's units 1 to 4, so the nearest, 4, is expected.
        assertEquals("UNIT 4 11 BANKSIA STREET, WATTLEBROOK NSW 2999 @1 close\n", geocode("Unit 9 11 Banksia St", "Wattlebrook", "NSW", "2999"));
        String poBox = "PO BOX 45, WATTLEBROOK NSW 2999 @12 close\n";
        // A PO box is expected at precision 12, from split input and from one line alike.
        assertEquals(poBox, geocode("PO Box 45", "Wattlebrook", "NSW", "2999"));
        assertEquals(poBox, geocode("PO Box 45 Wattlebrook NSW 2999", null, null, null));
        // No Kurrajong street is in the data, so no candidates and an empty string.
        assertEquals("", geocode("5 Kurrajong Ave", "Wattlebrook", "NSW", "2999"));
        // the locality alone gives its centroid
        ClientGeocodeResponse locality = geocode("AUS", 4, null, null, "Wattlebrook");
        assertEquals("WATTLEBROOK @10", locality.candidateAt(0).getAreaName3() + " @" + locality.candidateAt(0).getLocationPrecision());
    }
}
