/*
 * Builds a Finnish dictionary from TAB tables once for the class, adds a user dictionary of one
 * more street, and registers both paths as the FIN settings of the DataManagerSettingsProvider
 * singleton, so engine calls in the tests read them. processingProperties maps the test tables'
 * columns onto build properties. It is reused for the user dictionary and for the PostgreSQL and
 * area name 4 builds, each under its own folder. Table writing, building, SQL and geocoding
 * helpers come from DictionaryFixture. Many geocode tests assert one candidate's formatted street,
 * town and precision through only().
 */
package com.zalberio.mapmarker.FIN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MMJGeocoderInstance;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.geometry.DirectPosition;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoFetcherImpl;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finnish geocoding end to end: a dictionary of the made-up towns Kuusela (00990) and Mäntylä
 * (00980) built from TAB tables by the project's DataCreator, and a user dictionary of one more
 * street built by UDDataCreator, then geocoded through the engine.
 */
public class FINEngineTest extends DictionaryFixture {

    /**
     * Class rule: the folder outlives every test and holds the address dictionary, the user
     * dictionary, and the pg and an4 build folders.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * The processing properties of a FIN build whose tables have the columns written by
     * {@link #writeTables}: geoinfo level 1 is a town, the geo2sac flag 3 its area name 3.
     */
    public static Properties processingProperties(File root, String geoInfo, String postInfo, String streets) {
        // Starts from the fixture's FIN processing properties, with the output under root/dict and
        // the streets name, then names the three source tables.
        Properties p = processing("FIN", root, new File(root, "dict"), "streets");
        tables(p, geoInfo, postInfo, streets);
        // REGION becomes area name 1, TOWN area name 3, POSTCODE an alternate area name 2, and
        // LEVEL the precision.
        p.setProperty("geoInfo_areaName1", "REGION");
        p.setProperty("geoInfo_areaName3", "TOWN");
        p.setProperty("geoInfo_altAreaName2", "POSTCODE");
        p.setProperty("geoInfo_precision", "LEVEL");
        // Geo-to-sac lookups key on TOWN, with FLAG as the flag column; post-to-sac lookups key on
        // POSTCODE.
        p.setProperty("geo2sac_areaName3", "TOWN");
        p.setProperty("geo2sac_flag", "FLAG");
        p.setProperty("postInfo_postCode1", "POSTCODE");
        p.setProperty("postInfo_areaName3", "TOWN");
        p.setProperty("post2sac_postCode1", "POSTCODE");
        p.setProperty("street_mainAddress", "NAME");
        // The left and right range status columns LST and RST are written as strings in the street
        // tables.
        p.setProperty("street_leftRangeStatus", "LST");
        p.setProperty("street_rightRangeStatus", "RST");
        set(p, SIDES, "AreaName1", "REGION", "AreaName3", "TOWN", "PostCode1", "POSTCODE", "Sac", "SAC");
        return p;
    }

    @BeforeClass
    public static void buildAndPointTheEngineAtIt() throws Exception {
        // The address dictionary is built first; its src folder also holds the tables the area
        // name 4 test reads.
        File dict = buildDictionary(folder.getRoot());
        File src = new File(folder.getRoot(), "src");
        // The user street has no SAC column of its own.
        writeTable(src, "udstreets", new String[] {"NAME", "FL", "TL", "FR", "TR", "LST", "RST", "POSTCODE", "TOWN", "REGION"},
            new Object[][] {{"Lehmustie", 1, 9, 2, 10, "3", "2", "00990", "Kuusela", "Uusimaa", line(24.93, 60.20, 24.95, 60.20)}});
        // the user dictionary of Lehmustie takes its towns and sacs from the address dictionary
        String table = new File(src, "udstreets.tab").getPath();
        // One table serves as the geoinfo, postinfo and street source of the user dictionary,
        // which is built in its own ud folder.
        Properties p = processingProperties(folder.newFolder("ud"), table, table, table);
        // dataSetPath points the user dictionary build at the address dictionary.
        p.setProperty("dataSetPath", dict.getPath());
        // The left and right sac mappings are dropped, since udstreets has no SAC column.
        p.remove("street_leftSac");
        p.remove("street_rightSac");
        p.setProperty("street_create", "YES");
        new UDDataCreator().runProcess(p);
        // The address dictionary path comes before the user dictionary's output path; this
        // singleton setting stays in place for every test in the class.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("FIN", DataManagerSettingsProvider
                .convertPathsToSettings(new String[] {dict.getPath(), p.getProperty("street_outputFilePath")}));
    }

    /** Koivutie (1-9, 2-10) and Kirkkokatu in Kuusela (sac 1), Rantapolku in Mäntylä (sac 2); returns its folder. */
    public static File buildDictionary(File root) throws Exception {
        File src = new File(root, "src");
        src.mkdirs();
        // Two towns at level 1 with flag 3, each with its own postcode and point.
        writeTable(src, "geoinfo", new String[] {"REGION", "TOWN", "POSTCODE", "LEVEL", "FLAG"}, new Object[][] {
            {"Uusimaa", "Kuusela", "00990", 1, 3, point(24.90, 60.20)},
            {"Uusimaa", "M\u00e4ntyl\u00e4", "00980", 1, 3, point(25.10, 60.30)}});
        writeTable(src, "postinfo", new String[] {"POSTCODE", "TOWN"}, new Object[][] {
            {"00990", "Kuusela", point(24.91, 60.21)},
            {"00980", "M\u00e4ntyl\u00e4", point(25.11, 60.31)}});
        // Koivutie runs east along latitude 60.20 with ranges 1-9 and 2-10; Kirkkokatu runs north;
        // Rantapolku is the only street in sac 2.
        writeTable(src, "streets", new String[] {"NAME", "FL", "TL", "FR", "TR", "LST", "RST", "SAC", "POSTCODE", "TOWN", "REGION"},
            new Object[][] {
                {"Koivutie", 1, 9, 2, 10, "3", "2", 1, "00990", "Kuusela", "Uusimaa", line(24.90, 60.20, 24.92, 60.20)},
                {"Kirkkokatu", 1, 21, 2, 20, "3", "2", 1, "00990", "Kuusela", "Uusimaa", line(24.90, 60.21, 24.90, 60.23)},
                {"Rantapolku", 1, 5, 2, 6, "3", "2", 2, "00980", "M\u00e4ntyl\u00e4", "Uusimaa", line(25.10, 60.30, 25.12, 60.31)}});
        return build(processingProperties(root, new File(src, "geoinfo.tab").getPath(),
                new File(src, "postinfo.tab").getPath(), new File(src, "streets.tab").getPath()));
    }

    @Test
    public void aDictionaryIsBuiltFromPostgreSQLTables() throws Exception {
        // Geometries are stored as WKT text in plain PostgreSQL tables.
        File root = folder.newFolder("pg");
        sql("DROP TABLE IF EXISTS fin_places, fin_streets",
                "CREATE TABLE fin_places (region text, town text, postcode text, level integer, flag integer, geom text)",
                "INSERT INTO fin_places VALUES ('Uusimaa', 'Kuusela', '00990', 1, 3, 'POINT (24.9 60.2)')",
                "CREATE TABLE fin_streets (name text, fl integer, tl integer, fr integer, tr integer, lst text, rst text,"
                    + " sac integer, postcode text, town text, region text, geom text)",
                "INSERT INTO fin_streets VALUES ('Koivutie', 1, 9, 2, 10, '3', '2', 1, '00990', 'Kuusela', 'Uusimaa',"
                    + " 'LINESTRING (24.90 60.20, 24.92 60.20)')");
        try {
            Properties p = processingProperties(root, "fin_places", "fin_places", "fin_streets");
            // PostgreSQL folds unquoted identifiers to lower case, so every all-capital column
            // value is lowered to match the table columns; the COUNTRY entry is left as it is.
            for (Object key : p.keySet().toArray()) {
                String value = p.getProperty((String) key);
                if (!key.equals("COUNTRY") && value.matches("[A-Z]+")) {
                    p.setProperty((String) key, value.toLowerCase());
                }
            }
            postgreSQL(p, null);
            // fin_places serves as both the geoinfo and the postinfo source.
            File dict = build(p, "SELECT * FROM fin_places", "SELECT * FROM fin_places", "SELECT * FROM fin_streets");
            for (String file : new String[] {"streets.jdr", "streets.jdx", "sac2fn.mmj", "geo2sac.mmj", "post2sac.mmj", "postinfo.jdx"}) {
                assertTrue(file, new File(dict, file).isFile());
            }
            Address town = new AddressImpl();
            town.setAreaName3("Kuusela");
            // Looking up Kuusela by area name 3 in the built dictionary finds its one place row.
            List found = new FIN_GeoInfoFetcherImpl(dict.getPath(), new Properties(), null).getGeoInfoCandidates(town, null);
            assertEquals(1, found.size());
        } finally {
            // The tables are dropped even when an assertion fails.
            sql("DROP TABLE IF EXISTS fin_places, fin_streets");
        }
    }

    @Test
    public void aPlaceOfNoPrecisionIsKeyedWithItsAreaName4() throws Exception {
        File root = folder.newFolder("an4");
        // Postcodes and streets come from the src tables that buildAndPointTheEngineAtIt wrote.
        File src = new File(folder.getRoot(), "src");
        // The Kallio row has level 0 and a district; the other row has an empty district.
        writeTable(root, "places", new String[] {"REGION", "TOWN", "DISTRICT", "POSTCODE", "LEVEL", "FLAG"}, new Object[][] {
            {"Uusimaa", "Kuusela", "", "00990", 1, 3, point(24.90, 60.20)},
            {"Uusimaa", "Kuusela", "Kallio", "00990", 0, 3, point(24.91, 60.20)}});
        Properties p = processingProperties(root, new File(root, "places.tab").getPath(),
                new File(src, "postinfo.tab").getPath(), new File(src, "streets.tab").getPath());
        p.setProperty("geoInfo_areaName4", "DISTRICT");
        File dict = build(p);
        // The alias key is district, town and region in capitals, run together: KALLIO + KUUSELA +
        // UUSIMAA.
        List found = new FIN_GeoInfoFetcherImpl(dict.getPath(), new Properties(), null).getGeoInfoAlias("KALLIOKUUSELAUUSIMAA");
        assertEquals(1, found.size());
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        // Every geocode here is for country FIN, through the fixture's geocode.
        return geocode("FIN", type, mainAddress, postcode, town);
    }

    /** The one candidate of a response: its formatted street, town and precision. */
    static String only(ClientGeocodeResponse response) {
        // Fails unless exactly one candidate came back.
        assertEquals(1, response.candidateCount());
        CandidateAddress c = response.candidateAt(0);
        return c.getFormattedStreetAddress() + ", " + c.getAreaName3() + " @" + c.getLocationPrecision();
    }

    @Test
    public void addressesAreFoundOnTheirStreetEvenMisspelt() throws Exception {
        // Exact and misspelt streets give precision 1; an unknown street and an all-empty address
        // give no candidates.
        assertEquals("Koivutie 3, Kuusela @1", only(geocode(0, "Koivutie 3", "00990", "Kuusela")));
        ClientGeocodeResponse misspelt = geocode(0, "Koivutei 4", "00990", "Kuusela");
        assertEquals("Koivutie 4, Kuusela @1", only(misspelt));
        // the even house lies on the right side, south of the line
        assertEquals(true, misspelt.candidateAt(0).getLocation().y < 60.20);
        assertEquals("00990", misspelt.candidateAt(0).getPostCode1());
        assertEquals(0, geocode(0, "Tammitie 3", "00990", "Kuusela").candidateCount());
        assertEquals(0, geocode(0, "", "", "").candidateCount());
    }

    @Test
    public void aTownMatchIsReportedForTheTownGiven() throws Exception {
        // Wraps the engine candidate and checks that the town given, Kuusela, counts as matched.
        assertTrue(new FIN_UserCandidateAddress(geocode(0, "Koivutie 3", "00990", "Kuusela").candidateAt(0)).doesTownMatch());
    }

    @Test
    public void aStreetTypeGivenBeforeTheNameMatchesTheSameTypeAfterIt() {
        // The input carries TIE as a type before the name, the candidate as one after it; the post
        // type still scores a full 1.0.
        Address input = new AddressImpl();
        input.setMainAddress("KOIVU");
        input.setPreThoroughfareType("TIE");
        FIN_StreetCandidateAddress street = new FIN_StreetCandidateAddress();
        street.setMainAddress("KOIVU");
        street.setPostThoroughfareType("TIE");
        street.score(new FIN_ScoringAddress(input));
        assertEquals(1.0, street.getPostThoroughfareTypeScore(), 0);
    }

    @Test
    public void aPostBoxJoinedToItsNumberAfterTheStreetIsDropped() throws Exception {
        // Postilokero12 after the house number does not stop the match.
        assertEquals("Koivutie 3, Kuusela @1", only(geocode(0, "Koivutie 3 Postilokero12", "00990", "Kuusela")));
    }

    @Test
    public void theInstanceHasNoCandidatePastTheLast() throws Exception {
        Address address = new AddressImpl();
        address.setCountry("FIN");
        address.setMainAddress("Koivutie 3");
        address.setPostCode1("00990");
        address.setAreaName3("Kuusela");
        MMJGeocoderInstance instance = new MMJGeocoderInstance();
        // Null constraints. One candidate is found, and index 1, past the last, gives null rather
        // than an exception.
        GeocodeResult result = instance.geocode(0, address, null);
        assertEquals(1, result.getNumberCandidates());
        assertNull(instance.getCandidateAt(1));
    }

    @Test
    public void aUserDictionaryStreetIsFoundBesideTheAddressDictionary() throws Exception {
        // Lehmustie exists only in the user dictionary.
        ClientGeocodeResponse user = geocode(0, "Lehmustie 3", "00990", "Kuusela");
        assertEquals("Lehmustie 3, Kuusela @1", only(user));
        assertTrue(user.candidateAt(0).fromUserDictionary());
    }

    @Test
    public void browsingAStreetPrefixListsTheStreetsOfTheTown() throws Exception {
        // The prefix Ko in Kuusela lists Koivutie at precision 0 with its postcode; Kirkkokatu
        // does not share the prefix.
        ClientGeocodeResponse browse = geocode(6, "Ko", "00990", "Kuusela");
        assertEquals("Koivutie, Kuusela @0", only(browse));
        assertEquals("00990", browse.candidateAt(0).getPostCode1());
    }

    @Test
    public void aSingleLineIsSplitIntoStreetPostcodeAndTown() throws Exception {
        assertEquals("Koivutie 3, Kuusela @1", only(geocode(0, "Koivutie 3 00990 Kuusela", null, null)));
    }

    @Test
    public void postcodesAndTownsGiveTheirCentroids() throws Exception {
        // A postal geocode gives precision 3 and keeps the postcode; the geographic town centroid
        // at precision 10 reports the town in capitals.
        ClientGeocodeResponse postal = geocode(1, null, "00990", null);
        assertEquals(", Kuusela @3", only(postal));
        assertEquals("00990", postal.candidateAt(0).getPostCode1());
        assertEquals(", KUUSELA @10", only(geocode(4, null, null, "Kuusela")));
    }

    @Test
    public void aPointNextToAStreetGivesItsNearestHouse() throws Exception {
        // 24.9101 lies about halfway along Koivutie (24.90 to 24.92) and 60.2001 just north of it,
        // which gives house 5 on the odd 1-9 side.
        ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("FIN",
                new ReverseGeocodeLocation(new DirectPosition(24.9101, 60.2001)), null);
        assertEquals(1, response.candidateCount());
        ReverseGeocodeCandidateAddress house = response.candidateAt(0);
        assertEquals("5 Koivu, 00990  Kuusela", house.getAddressNumber() + " " + house.getMainAddress() + ", " + house.getFormattedLocationAddress());
        // The house point lies on the street line itself, at latitude 60.2.
        assertEquals(60.2, house.getLocationPoint().getY(), 1e-9);
    }

    @Test
    public void theDatabaseAvailabilityCustomGeocodeAnswersOnce() throws Exception {
        // Geocode type 201 with no address fields still answers with one candidate.
        assertEquals(1, geocode(201, null, null, null).candidateCount());
    }
}
