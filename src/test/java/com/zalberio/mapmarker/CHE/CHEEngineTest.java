package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CHE.DEU.DEU_MatcherHandler;
import com.zalberio.mapmarker.CHE.DEU.DEU_ScoringAddress;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Swiss geocoding end to end: the dictionary of a made-up town built by the project's DataCreator
 * from TAB tables (and again from PostgreSQL tables), a user dictionary built by UDDataCreator,
 * both geocoded and reverse geocoded through the engine.
 */
public class CHEEngineTest extends DictionaryFixture {

    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Chalberhausen, its neighbour Bielberg (3998) and, as Swiss data holds Liechtenstein,
     * Vaduzberg (9499). A town: precision 1 of its geoinfo record, flag 3 (area name 3) of its
     * geo2sac record.
     */
    private static final Object[][] PLACES = {{"BE", "Chalberhausen", "3999", 1, 3, point(7.45, 46.95)},
        {"Liechtenstein", "Vaduzberg", "9499", 1, 3, point(9.52, 47.14)}, {"BE", "Bielberg", "3998", 1, 3, point(7.43, 46.93)}};

    /**
     * Lindenweg with houses 1-19 and 2-20, Bahnhofstrasse with 1-9 and 2-10, Seestrasse (the
     * street "See", whose soundex holds no digit) with 1-9 and 2-10, Kirchstrasse of Vaduzberg
     * with 1-19 and 2-20, and Rue Jean-Jacques Mallet with 1-9 and 2-10, whose even side has
     * the postcode (PLZR) of Bielberg.
     */
    private static final Object[][] STREETS = {
        {"Lindenweg", "BE", "Chalberhausen", "3999", "3999", 1, 19, 2, 20, 3, 2, line(7.450, 46.950, 7.452, 46.950)},
        {"Bahnhofstrasse", "BE", "Chalberhausen", "3999", "3999", 1, 9, 2, 10, 3, 2, line(7.450, 46.950, 7.450, 46.952)},
        {"Seestrasse", "BE", "Chalberhausen", "3999", "3999", 1, 9, 2, 10, 3, 2, line(7.440, 46.940, 7.438, 46.940)},
        {"Kirchstrasse", "Liechtenstein", "Vaduzberg", "9499", "9499", 1, 19, 2, 20, 3, 2, line(9.520, 47.140, 9.522, 47.140)},
        {"Rue Jean-Jacques Mallet", "BE", "Chalberhausen", "3999", "3998", 1, 9, 2, 10, 3, 2, line(7.440, 46.930, 7.440, 46.932)}};

    private static final String[] STREET_COLUMNS = {"NAME", "CANTON", "TOWN", "PLZ", "PLZR", "FL", "TL", "FR", "TR", "LS", "RS"};

    /**
     * The processing properties of a build of Chalberhausen (3999, canton BE) into out: the
     * source columns of each table; the caller names the tables.
     */
    static Properties processing(File root, File out) {
        Properties p = processing("CHE", root, out, "che0");
        set(p, AREAS, "areaName1", "CANTON", "areaName3", "TOWN", "precision", "PREC");
        p.setProperty("postInfo_postCode1", "PLZ");
        p.setProperty("post2sac_postCode1", "PLZ");
        p.setProperty("geo2sac_flag", "FLAG");
        p.setProperty("street_mainAddress", "NAME");
        set(p, SIDES, "AreaName1", "CANTON", "AreaName3", "TOWN", "PostCode1", "PLZ");
        p.setProperty("street_rightPostCode1", "PLZR");
        return p;
    }

    /** Builds the dictionary from TAB tables and returns its folder. */
    public static File buildDictionary(File root) throws Exception {
        File src = new File(root, "src");
        src.mkdirs();
        String[] area = {"CANTON", "TOWN", "PLZ", "PREC", "FLAG"};
        writeTable(src, "geoinfo", area, PLACES);
        writeTable(src, "postinfo", area, PLACES);
        writeTable(src, "streets", STREET_COLUMNS, STREETS);
        Properties p = processing(root, new File(root, "dict"));
        tables(p, src);
        houses(p, src);
        return build(p);
    }

    /**
     * Builds with UDDataCreator a user dictionary of Rosenweg (houses 1-11 and 2-12) in the town
     * of the dictionary, and returns its folder.
     */
    static File buildUserDictionary(File root, File dictionary) throws Exception {
        File src = new File(root, "udsrc");
        File out = new File(root, "ud");
        src.mkdirs();
        writeTable(src, "streets", STREET_COLUMNS, new Object[][] {
            {"Rosenweg", "BE", "Chalberhausen", "3999", "3999", 1, 11, 2, 12, 3, 2, line(7.452, 46.950, 7.452, 46.952)}});
        Properties p = processing(src, out);
        // as the wizard builds it: no district, and no geoinfo of its own
        p.setProperty("geoInfo_create", "NO");
        p.setProperty("dataSetPath", dictionary.getPath());
        p.setProperty("street_outputFile", "usr");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_create", "YES");
        new UDDataCreator().runProcess(p);
        return out;
    }

    /** Builds the dictionary from PostgreSQL tables (dropped again) and returns its folder. */
    static File buildFromPostgreSQL(File root) throws Exception {
        sql("DROP TABLE IF EXISTS che_places, che_streets, che_houses",
                "CREATE TABLE che_places (canton text, town text, plz text, prec integer, flag integer, geom text)",
                "CREATE TABLE che_streets (name text, canton text, town text, plz text, plzr text, fl integer, tl integer,"
                    + " fr integer, tr integer, ls integer, rs integer, geom text)",
                "CREATE TABLE che_houses (id text, f_add text, seqnr integer, sol integer)");
        try {
            insert("che_places", PLACES);
            insert("che_streets", STREETS);
            Properties p = processing(root, new File(root, "pgdict"));
            postgreSQL(p, "che_houses");
            return build(p, "SELECT * FROM che_places", "SELECT * FROM che_places", "SELECT * FROM che_streets");
        } finally {
            sql("DROP TABLE IF EXISTS che_places, che_streets, che_houses");
        }
    }

    @BeforeClass
    public static void buildAndPointTheEngineAtIt() throws Exception {
        File dictionary = buildDictionary(FOLDER.getRoot());
        // built before the user dictionary, whose provider changes the shared street metadata
        buildFromPostgreSQL(FOLDER.getRoot());
        File user = buildUserDictionary(FOLDER.getRoot(), dictionary);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("CHE",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] {dictionary.getPath(), user.getPath()}));
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        return geocode("CHE", type, mainAddress, postcode, town);
    }

    @Test
    public void addressesMatchTheirHouseRangeSideEvenWithATypo() throws Exception {
        ClientGeocodeResponse exact = geocode(0, "Lindenweg 5", "3999", "Chalberhausen");
        assertEquals(1, exact.candidateCount());
        CandidateAddress five = exact.candidateAt(0);
        assertEquals("5", five.getAddressNumber());
        assertEquals("Linden", five.getMainAddress());
        assertEquals("Chalberhausen", five.getAreaName3());
        assertEquals("S5HPNTSCZA", five.getPrecisionCode());
        // odd numbers lie on the left of the eastward segment, a quarter of the way along it
        assertEquals(7.4505, five.getLocation().x, 1e-6);
        assertTrue(five.getLocation().y > 46.95);

        ClientGeocodeResponse typo = geocode(0, "Lindenwg 6", "3999", "Chalberhausen");
        assertEquals("Linden, 3999 Chalberhausen", single(typo));
        CandidateAddress six = typo.candidateAt(0);
        assertEquals("6", six.getAddressNumber());
        assertTrue(six.getLocation().y < 46.95);
        assertEquals("S5HP--SCZA", six.getPrecisionCode());

        assertEquals(0, geocode(0, "Birkenweg 5", "3999", "Chalberhausen").candidateCount());
        assertEquals(0, geocode(0, "", "", "").candidateCount());
    }

    /**
     * A misspelt or absent street gives its street or nothing, never Seestrasse: pieces of the
     * input (the "se" of Bahnhofstrase) share the soundex of "See"; the town alone finds a street.
     */
    @Test
    public void aMisspeltOrAbsentStreetIsNotAnotherStreet() throws Exception {
        assertEquals(0, geocode(0, "Bahnhofstrase 3", "3999", "Chalberhausen").candidateCount());
        assertEquals(0, geocode(0, "Dorfstrasse 3", "", "Chalberhausen").candidateCount());
        assertEquals("Linden, 3999 Chalberhausen", single(geocode(0, "Lindenweg 5", "", "Chalberhausen")));
        assertEquals("Rosen, 3999 Chalberhausen", single(geocode(0, "Rosenweg 7", "", "Chalberhausen")));
    }

    @Test
    public void aStreetOfTheUserDictionaryIsFound() throws Exception {
        ClientGeocodeResponse response = geocode(0, "Rosenweg 7", "3999", "Chalberhausen");
        assertEquals(1, response.candidateCount());
        CandidateAddress seven = response.candidateAt(0);
        assertEquals("7", seven.getAddressNumber());
        assertEquals("Rosen", seven.getMainAddress());
        assertEquals("Chalberhausen", seven.getAreaName3());
        assertEquals(null, seven.getAreaName2());
        assertTrue(seven.fromUserDictionary());
        assertEquals(2, seven.getConfiguredDictionaryNumber());
        // odd numbers on the left of the northward segment, 7 being the fourth of six
        assertTrue(seven.getLocation().x < 7.452);
        assertEquals(46.95 + 0.002 * 3.5 / 6, seven.getLocation().y, 5e-5);
    }

    @Test
    public void aPlaceNameOfAGermanAddressThatIsNotMatchedLowersTheScore() {
        double[] scores = new double[2];
        for (int i = 0; i < 2; i++) {
            AddressImpl input = new AddressImpl();
            input.setMainAddress("LINDENWEG");
            input.setPlaceName(i == 0 ? null : "SCHULE");
            DEU_ScoringAddress scoring = new DEU_ScoringAddress(input);
            scoring.setStringScorer(new CHE_ScoringHelper().makeStringScorer());
            CHE_StreetCandidateAddress street = new CHE_StreetCandidateAddress(false);
            street.setMainAddress("LINDENWEG");
            street.score(scoring);
            CHE_InternalCandidateAddress candidate = new CHE_InternalCandidateAddress(street);
            Range house = new Range("3", "3");
            house.setPlaceName("RATHAUS");
            candidate.getSegment().addRange(house, 0);
            DEU_MatcherHandler matcher = new DEU_MatcherHandler();
            InternalMatcherConstants constants = new CHE_MatcherConstants().getStreetMatcherConstants();
            matcher.computeMaximumAddressScore(scoring, constants);
            matcher.computeMaximumAdditionalFieldScore(scoring, constants);
            matcher.scoreCandidate(candidate, scoring, constants);
            scores[i] = candidate.getCombinedAddressScore();
        }
        assertTrue(scores[0] + " " + scores[1], scores[1] < scores[0]);
    }

    @Test
    public void aLiechtensteinAddressIsGeocodedByTheSwissGeocoder() throws Exception {
        CandidateAddress five = geocode("LIE", 0, "Kirchstrasse 5", "9499", "Vaduzberg").candidateAt(0);
        assertEquals("Kirch", five.getMainAddress());
        assertEquals("LIE", five.getCountry());
        // the Swiss geocoder keeps Liechtenstein for the input country LIE alone
        assertEquals(0, geocode(0, "Kirchstrasse 5", "9499", "Vaduzberg").candidateCount());
    }

    @Test
    public void aSingleLineIsSplitIntoStreetAndTown() throws Exception {
        ClientGeocodeResponse response = geocode(0, "Bahnhofstrasse 3 3999 Chalberhausen", null, null);
        assertEquals("Bahnhof, 3999 Chalberhausen", single(response));
        CandidateAddress three = response.candidateAt(0);
        assertEquals("3", three.getAddressNumber());
        assertEquals("Bahnhof", three.getMainAddress());
        assertEquals("3999", three.getPostCode1());
        assertEquals(46.9505, three.getLocation().y, 1e-4);
        assertTrue(three.getLocation().x < 7.45);
    }

    @Test
    public void postalGeographicBrowseAndCustomSearches() throws Exception {
        ClientGeocodeResponse postcode = geocode(1, null, "3999", null);
        assertEquals("null, 3999 Chalberhausen", single(postcode));
        CandidateAddress postal = postcode.candidateAt(0);
        assertEquals(7.45, postal.getLocation().x, 1e-4);

        ClientGeocodeResponse place = geocode(4, null, null, "Chalberhausen");
        assertEquals(1, place.candidateCount());
        CandidateAddress town = place.candidateAt(0);
        assertEquals(10, town.getLocationPrecision());
        assertEquals(46.95, town.getLocation().y, 1e-9);

        ClientGeocodeResponse browse = geocode(6, "Lin", "3999", "Chalberhausen");
        assertEquals(1, browse.candidateCount());
        assertEquals("Lindenweg", browse.candidateAt(0).getAdditionalFields().get("original_street_name"));

        // database availability: streets (1), centroids (2) and a user dictionary (4)
        assertEquals("7", geocode(201, null, null, null).candidateAt(0).getGenericField1());
        assertEquals(0, geocode(100, null, null, null).candidateCount());
        try {
            geocode(5, "Lindenweg 5", "3999", "Chalberhausen");
            fail("the Swiss module has no standardizer");
        } catch (MapMarkerException e) {
            assertEquals(2307, e.getCode());
        }
    }

    @Test
    public void aPointNextToAStreetGivesItsNearestHouse() throws Exception {
        ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("CHE",
                new ReverseGeocodeLocation(new DirectPosition(7.4505, 46.9502)), null);
        assertEquals(1, response.candidateCount());
        ReverseGeocodeCandidateAddress house = response.candidateAt(0);
        assertEquals("5", house.getAddressNumber());
        assertEquals("Linden", house.getMainAddress());
        assertEquals("3999 Chalberhausen", house.getFormattedLocationAddress());
        assertEquals(7.4505, house.getLocationPoint().getX(), 1e-9);
        assertEquals(46.95, house.getLocationPoint().getY(), 1e-9);
        assertEquals(22.26, house.getDistance().getScalarValue(), 0.01);
    }

    /** A build from PostgreSQL tables of the same town gives the same dictionary as the TAB build. */
    @Test
    public void postgreSQLTablesGiveTheSameDictionary() throws Exception {
        File out = new File(FOLDER.getRoot(), "pgdict");
        File tab = new File(FOLDER.getRoot(), "dict");
        assertEquals(11, out.list().length);
        for (String name : tab.list()) {
            // the TAB table keeps the point in its own units, which the postinfo centroid truncates
            if (!name.equals("postinfo.jdr")) {
                assertArrayEquals(name, Files.readAllBytes(new File(tab, name).toPath()), Files.readAllBytes(new File(out, name).toPath()));
            }
        }
    }

    /**
     * Rue Jean-Jacques Mallet, whose sides have the postcodes of two towns, lies in a sac for each.
     * The street is also stored with the first names joined to the name, and with all run
     * together; the last form is found on both sides.
     */
    @Test
    public void everyFormOfAStreetIsFoundOnBothSidesOfAPostcodeBoundary() throws Exception {
        assertEquals("Jeanjacquesmallet, 3999 Chalberhausen", single(geocode(0, "Rue Jeanjacquesmallet 3", "3999", "Chalberhausen")));
        assertEquals("Jeanjacquesmallet, 3998 Chalberhausen", single(geocode(0, "Rue Jeanjacquesmallet 4", "3998", "Bielberg")));
    }
}
