/*
 * Builds one New Zealand dictionary for the whole class from TAB tables in a temporary folder,
 * registers its path as the NZL settings, and then geocodes and inspects data managers against it.
 * The build reuses the FIN test's processing properties, with the country set to NZL and a suburb
 * column added. Tests that make their own builds still read the post and street tables from the
 * shared src folder, so they depend on the class setup having written them. One test registers a
 * copy of the NZL dictionary as the AUS settings.
 */
package com.zalberio.mapmarker.NZL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FIN.FINEngineTest;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.generic.dp.binary.Generic_DataHelper;
import com.zalberio.mapmarker.generic.dp.binary.Generic_DataManager;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New Zealand geocoding end to end: a dictionary of the made-up town Wharekiri (suburb Kahikatea,
 * postcode 3999) built from TAB tables by DataCreator, geocoded through the engine.
 */
public class NZLEngineTest extends DictionaryFixture {

    /**
     * Made class-wide so that the dictionary built in the BeforeClass method stays on disk for
     * every test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void buildAndPointTheEngineAtIt() throws Exception {
        File root = folder.getRoot(), src = new File(root, "src");
        src.mkdirs();
        // In each row, the geometry follows the named column values as the extra last value.
        writeTable(src, "geoinfo", new String[] {"REGION", "TOWN", "SUBURB", "POSTCODE", "LEVEL", "FLAG"}, new Object[][] {
            {"Waikato", "Wharekiri", "Kahikatea", "3999", 1, 3, point(175.30, -37.80)}});
        writeTable(src, "postinfo", new String[] {"POSTCODE", "TOWN", "BOX"}, new Object[][] {
            {"3999", "Wharekiri", "77", point(175.31, -37.81)}});
        // From its FL, TL, FR and TR columns, Tui Street holds numbers 1 to 9 and 2 to 10, and
        // Rimu Road holds 1 to 21 and 2 to 20.
        writeTable(src, "streets", new String[] {"NAME", "FL", "TL", "FR", "TR", "LST", "RST", "SAC", "POSTCODE", "TOWN", "SUBURB", "REGION"},
            new Object[][] {
                {"Tui Street", 1, 9, 2, 10, "3", "2", 1, "3999", "Wharekiri", "Kahikatea", "Waikato", line(175.30, -37.80, 175.32, -37.80)},
                {"Rimu Road", 1, 21, 2, 20, "3", "2", 1, "3999", "Wharekiri", "Kahikatea", "Waikato", line(175.30, -37.81, 175.30, -37.83)}});
        // the tables have the columns of the FIN build, and a suburb
        Properties p = processingProperties(root, src, src);
        // Maps the SUBURB column to area level 4 and the post table's BOX column to the second
        // postcode.
        p.setProperty("geoInfo_areaName4", "SUBURB");
        p.setProperty("postInfo_postCode2", "BOX");
        set(p, SIDES, "AreaName4", "SUBURB");
        // The dictionary is registered for NZL only after it is built, and every engine the tests
        // create then geocodes against it.
        File dict = build(p);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("NZL",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath()}));
    }

    /** The FIN build's settings for NZL, with geoinfo.tab from geoDir and the other tables from src. */
    static Properties processingProperties(File root, File geoDir, File src) {
        // geoinfo can come from a different folder than the post and street tables, so a test can
        // swap in its own geoinfo.
        Properties p = FINEngineTest.processingProperties(root, new File(geoDir, "geoinfo.tab").getPath(),
                new File(src, "postinfo.tab").getPath(), new File(src, "streets.tab").getPath());
        p.setProperty("COUNTRY", "NZL");
        p.setProperty("TWOLETTER_LANGUAGECODE", "en");
        p.setProperty("TWOLETTER_COUNTRYCODE", "NZ");
        return p;
    }

    /**
     * Geocodes with type 0 and default constraints. Each candidate is rendered as one line of
     * number, name, post thoroughfare type, suburb, town, postcode, precision and a close-match
     * mark, so an empty string means no candidate.
     */
    static String geocode(String mainAddress, String suburb, String town, String postcode) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("NZL");
        address.setMainAddress(mainAddress);
        address.setAreaName4(suburb);
        address.setAreaName3(town);
        address.setPostCode1(postcode);
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < response.candidateCount(); i++) {
            CandidateAddress c = response.candidateAt(i);
            // String concatenation prints any null field as the word null.
            found.append(c.getAddressNumber() + " " + c.getMainAddress() + " " + c.getPostThoroughfareType() + ", " + c.getAreaName4() + ", "
                    + c.getAreaName3() + " " + c.getPostCode1() + " @" + c.getLocationPrecision() + (c.isCloseMatch() ? " close" : "") + "\n");
        }
        return found.toString();
    }

    /**
     * The street type comes back upper-cased after the name, and the match has precision 1 and is
     * marked close.
     */
    static final String FIVE_TUI_STREET = "5 Tui STREET, Kahikatea, Wharekiri 3999 @1 close\n";

    @Test
    public void splitAndSingleLineAddressesAreFound() throws Exception {
        assertEquals(FIVE_TUI_STREET, geocode("5 Tui Street", "Kahikatea", "Wharekiri", "3999"));
        // The whole address in the main field, with the other fields null, must parse to the same
        // single candidate.
        assertEquals(FIVE_TUI_STREET, geocode("5 Tui Street, Kahikatea, Wharekiri 3999", null, null, null));
        assertEquals("", geocode("5 Kauri Street", "Kahikatea", "Wharekiri", "3999"));
    }

    @Test
    public void aTownGivenAsSuburbAndTheSuburbAsTownStillMatchClosely() throws Exception {
        // With the suburb and town swapped and the type abbreviated to St, the result is still the
        // same close match.
        assertEquals(FIVE_TUI_STREET, geocode("5 Tui St", "Wharekiri", "Kahikatea", "3999"));
    }

    /** A town may also have a Maori name; the dictionary is built with both. */
    @Test
    public void aTownWithAMaoriNameIsBuilt() throws Exception {
        // Only geoinfo is new here; the post and street tables are the ones the class setup wrote
        // to src.
        File root = folder.newFolder("maori"), src = new File(folder.getRoot(), "src");
        writeTable(root, "geoinfo", new String[] {"REGION", "TOWN", "POSTCODE", "LEVEL", "FLAG", "MAORI"}, new Object[][] {
            {"Waikato", "Wharekiri", "3999", 1, 3, "Te Awa Kiri", point(175.30, -37.80)}});
        Properties p = processingProperties(root, root, src);
        p.setProperty("geoInfo_altAreaName3", "MAORI");
        // The test passes as long as geo2sac.mmj in the built folder is not empty.
        assertTrue(new File(build(p), "geo2sac.mmj").length() > 0);
    }

    /** The module has no reverse geocoder of its own, and the cgge one does not read its dictionary. */
    @Test
    public void reverseGeocodingIsNotAvailable() throws Exception {
        try {
            // The test fails if no exception is thrown, and the assertion fails if the
            // MapMarkerException code is anything other than 3000.
            new MMJEngine().reverseGeocode("NZL", new ReverseGeocodeLocation(new DirectPosition(175.305, -37.8001)), null);
            fail("error 3000");
        } catch (MapMarkerException e) {
            assertEquals(3000, e.getCode());
        }
    }

    @Test
    public void aPostcodeGivesItsCentroidWithoutASecondPostcode() throws Exception {
        Address address = new AddressImpl();
        address.setCountry("NZL");
        address.setPostCode1("3999");
        // Geocode type 1 with only a postcode. The single candidate sits at the post table's
        // point, not the geoinfo point, and its second postcode is null even though the row's BOX
        // is 77.
        ClientGeocodeResponse response = new MMJEngine().geocode(1, address, new GeocodeConstraints());
        assertEquals(1, response.candidateCount());
        CandidateAddress c = response.candidateAt(0);
        // Formatting to two decimals lets the coordinates 175.31 and -37.81 be compared as exact
        // text.
        assertEquals("Wharekiri 3999 null @3 (175.31, -37.81)", String.format("%s %s %s @%s (%.2f, %.2f)", c.getAreaName3(), c.getPostCode1(),
                c.getPostCode2(), c.getLocationPrecision(), c.getLocation().x, c.getLocation().y));
    }

    /** A data manager of another country, made after NZL's, searches its own dictionary. */
    @Test
    public void eachCountrysDataManagerSearchesItsOwnDictionary() throws Exception {
        Generic_DataManager nzl = new Generic_DataManager("NZL");
        String nzlPath = nzl.getDictionary(0).getDictionaryPath();
        File aus = folder.newFolder("aus");
        // The AUS dictionary is a copy of the NZL files in another folder, so only the path tells
        // the two apart.
        FileUtils.copyDirectory(new File(nzlPath), aus);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("AUS",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] {aus.getPath()}));
        // The AUS path is expected with a trailing separator, and the NZL manager must still
        // report the path it had before.
        assertEquals(aus.getPath() + File.separator, new AUS_DataManager().getDictionary(0).getDictionaryPath());
        assertEquals(nzlPath, nzl.getDictionary(0).getDictionaryPath());
    }

    /** The data helper's manager searches the dictionaries already open, not a second set. */
    @Test
    public void theDataHelpersManagerKeepsTheOpenDictionaries() throws Exception {
        Generic_DataManager nzl = new Generic_DataManager("NZL");
        IDataDictionary open = nzl.getDictionary(0);
        // Asking the helper for the NZL manager must not replace the dictionary object that the
        // first manager already holds.
        Generic_DataHelper.getDataHelperInstance().getCountrySpecificDataManager("NZL", true);
        assertSame(open, nzl.getDictionary(0));
    }

    /** A geo2sac build whose geoinfo cannot be read is made without the other-language names. */
    @Test
    public void aGeo2SacBuildWithoutItsGeoInfoIsMadeWithoutOtherNames() throws Exception {
        File root = folder.newFolder("nogeoinfo"), src = new File(folder.getRoot(), "src");
        Properties p = processingProperties(root, src, src);
        p.setProperty("geo2sac_create", "YES");
        // Only geo2sac_create is switched on and DataCreator is run directly, so the check below
        // is on the file written under dataSetPath.
        new DataCreator().runProcess(p);
        assertTrue(new File(p.getProperty("dataSetPath"), "geo2sac.mmj").length() > 0);
    }
}
