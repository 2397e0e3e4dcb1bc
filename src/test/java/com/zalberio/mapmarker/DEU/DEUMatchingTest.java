/*
 * Builds one German dictionary per class run under a temporary folder and checks street, postal,
 * geographic, browse and reverse geocodes plus two scoring rules against it. BehindTheLicenceCheck
 * is a data manager subclass that hands every caller the static dictionary and returns no licence
 * filter, and handler() assembles a DEU handler around a fresh instance of it. geocode() lets the
 * single line geocoder build a DEU geocoder from that handler, parses, runs the call chosen by the
 * geocode type and fetches each candidate by index. found() flattens those candidates into one
 * string that the tests compare exactly. Every test depends on buildTheDictionary having set the
 * shared field first.
 */
package com.zalberio.mapmarker.DEU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.DEU.browse.DEU_BrowseFilter;
import com.zalberio.mapmarker.DEU.browse.DEU_BrowseGeocoder;
import com.zalberio.mapmarker.DEU.browse.DEU_BrowseHelper;
import com.zalberio.mapmarker.DEU.custom.DEU_CustomGeocoder;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataDictionary;
import com.zalberio.mapmarker.DEU.filters.DEU_DictionaryPriorityCloseMatchFilter;
import com.zalberio.mapmarker.DEU.filters.DEU_StreetAddressFilter;
import com.zalberio.mapmarker.DEU.filters.LocalityFilterRule;
import com.zalberio.mapmarker.DEU.matcher.DEU_CloseCandidateFilter;
import com.zalberio.mapmarker.DEU.matcher.DEU_MatchConstraintsConverter;
import com.zalberio.mapmarker.DEU.matcher.DEU_Matcher;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.DEU.parser.DEU_PreParseHandler;
import com.zalberio.mapmarker.DEU.singleline.DEUSingleLineParser;
import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataManager;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * German matching behind the licence check, on the dictionary of Musterdorf (99999) that
 * DEUDictionaryTest builds: the DEU handler is wired as DEU_SpecificHandler wires it, but its data
 * manager is the test's own, which serves the dictionary the way DEU_DataManager does once its
 * licence check has passed (the licence service here refuses every check).
 */
public class DEUMatchingTest {

    /**
     * As a class rule the folder exists before buildTheDictionary runs and is deleted only after
     * close, so the dictionary files live exactly as long as this class's tests.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static so that the data manager subclass, built anew for each handler, can reach it; null
     * until buildTheDictionary has run.
     */
    private static DEU_DataDictionary dictionary;

    /** Test fixture: the German dictionary as the data manager serves it behind its licence check. */
    static class BehindTheLicenceCheck extends EMEA_DataManager {

        /**
         * Answers every index with the one shared dictionary; the index is not checked.
         */
        public IDataDictionary getDictionary(int index) {
            return dictionary;
        }

        /**
         * One dictionary, matching what getDictionary hands out.
         */
        public int getDictionaryCount() {
            return 1;
        }

        /**
         * Overrides the licence filter getter to give null rather than a filter object.
         */
        protected LicenseFilter getLicenseFilter() {
            return null;
        }

        /**
         * Country geography for DEU, built fresh on each call.
         */
        protected ICountryGeographyInfo getCountryGeographyInfoObject() {
            return new CountryGeographyInfoImpl("DEU");
        }

        /**
         * A new DEU street candidate filter on default field scores each time it is asked for.
         */
        protected StreetCandidateAddressFilter getStreetFilter() {
            return new DEU_StreetCandidateAddressFilter(new FieldScores());
        }
    }

    /**
     * Writes the tab tables through DEUDictionaryTest.buildFromTab under the folder root, turns
     * that single path into data manager settings and opens the DEU dictionary on them.
     */
    @BeforeClass
    public static void buildTheDictionary() throws Exception {
        dictionary = new DEU_DataDictionary(0, DataManagerSettingsProvider.convertPathsToSettings(
                new String[] {DEUDictionaryTest.buildFromTab(folder.getRoot()).getPath()}));
    }

    @AfterClass
    public static void close() throws Exception {
        // Releases the dictionary opened in buildTheDictionary once all tests are done.
        dictionary.close();
    }

    /** The DEU handler of DEU_SpecificHandler.buildHandler, on the data manager behind the check. */
    private static IHandler handler(Address address) {
        // Each call gives a new handler and a new data manager; only the dictionary behind them is
        // shared.
        DEU_HandlerImpl handler = new DEU_HandlerImpl();
        // The input address is set first, before any collaborator is attached.
        handler.setInputAddress(address);
        handler.setDataManager(new BehindTheLicenceCheck());
        handler.setMatcherConstants(new DEU_MatcherConstants());
        handler.setPreParseHandler(new DEU_PreParseHandler());
        handler.setParseHandler(new EMEA_ParseHandler());
        handler.setCustomGeocoder(new DEU_CustomGeocoder());
        handler.setGeocodeCustomSupported(true);
        handler.setLocalConstraintsHelper(new DEU_ConstraintsHelper());
        handler.setMatchConstraintsConverter(new DEU_MatchConstraintsConverter());
        handler.setParsedInputAddressHelper(new DEU_ParsedInputAddressHelper());
        handler.setMatcherHandler(new DEU_MatcherHandler());
        handler.setScoringHelper(new DEU_ScoringHelper());
        // Unlike the other collaborators, the street geocoder is constructed with the handler
        // itself.
        handler.setStreetGeocoder(new DEU_StreetGeocoder(handler));
        handler.setBrowseFilter(new DEU_BrowseFilter());
        handler.setBrowseGeocoder(new DEU_BrowseGeocoder());
        handler.setBrowseHelper(new DEU_BrowseHelper());
        handler.setIntersectionHelper(new DEU_IntersectionHelper());
        handler.setParser(new EMEA_Parser());
        // The rule handler is registered on the handler before its rules are added to that same
        // handler.
        DEU_ParseRuleHandler rules = new DEU_ParseRuleHandler();
        handler.setRuleHandler(rules);
        rules.addParsingRules(handler);
        handler.setGeographicGeocoder(new DEU_GeographicGeocoder());
        handler.setGeocodePostalSupported(true);
        handler.setGeocodeGeographicSupported(true);
        handler.setGeocodeSupported(true);
        handler.setBrowseSupported(true);
        // The first array holds four close-match filter rules, three DEU_ ones and the locality
        // rule; the second holds only the intersection dictionary bonus rule.
        handler.setMatcher(new DEU_Matcher(new ICloseMatchFilterRule[] {new DEU_CloseCandidateFilter(),
                new DEU_StreetAddressFilter(), new LocalityFilterRule(), new DEU_DictionaryPriorityCloseMatchFilter()},
                new ICloseMatchFilterRule[] {new IntersectionDictionaryBonusCloseMatchFilterRule()}));
        return handler;
    }

    /**
     * Geocodes as the engine drives a DEU geocoder, through the single line geocoder and a factory
     * like DEUGeocodableAddressFactory's; returns the candidates.
     */
    private static CandidateAddress[] geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        // Main line, first postcode and area name 3 as the town; passing the whole line as
        // mainAddress with null postcode and town exercises the single line path.
        Address address = new AddressImpl();
        address.setCountry("DEU");
        address.setMainAddress(mainAddress);
        address.setPostCode1(postcode);
        address.setAreaName3(town);
        Constraints start = new Constraints();
        // Candidates come back in WGS84 longitude and latitude, which the location checks in the
        // tests rely on.
        start.setClientCoordinateSystem(CoordSysConstants.longLatWGS84);
        // The lambda is the geocoder factory: for each address it is handed, it records the
        // geocode type from the constraints as a string in generic field 4, then builds a DEU
        // geocoder on a fresh handler for that address.
        IGeocoder geocoder = SingleLineGeocoder.getGeocoder((a, c) -> {
            a.setGenericField4(String.valueOf(c.getGeocodeType()));
            return new DEU_Geocoder(handler(a));
        }, new DEUSingleLineParser(), address, start);
        // Constraints are converted and the input parsed before any geocode call, and the same
        // converted constraints go to every later step.
        IConstraints constraints = geocoder.convertConstraints(start);
        geocoder.prepareAndParse(type, constraints);
        // Type 1 runs a postal geocode, 4 a geographic one, 6 a browse, and any other type an
        // address geocode.
        GeocodeResult result = type == 1 ? geocoder.geocodePostal(constraints) : type == 4 ? geocoder.geocodeGeographic(constraints)
                : type == 6 ? geocoder.browse(constraints) : geocoder.geocode(constraints);
        // Each candidate is fetched by index from 0 to the count minus one; no candidates gives an
        // empty array.
        CandidateAddress[] found = new CandidateAddress[result.getNumberCandidates()];
        for (int i = 0; i < found.length; i++) {
            found[i] = geocoder.getIndexedCandidate(i, constraints);
        }
        return found;
    }

    /** "street number, postcode town @precision" of each candidate. */
    private static String found(int type, String mainAddress, String postcode, String town) throws Exception {
        StringBuilder found = new StringBuilder();
        for (CandidateAddress c : geocode(type, mainAddress, postcode, town)) {
            // Candidates are joined with "; ", the first without a separator, and no candidates
            // gives an empty string. A street candidate reads "Lindenweg 3, 99999 Musterdorf @1";
            // a null postcode prints as "null", and a candidate with no street leaves the entry
            // starting with ", ".
            found.append(found.length() == 0 ? "" : "; ").append(c.getFormattedStreetAddress()).append(", ").append(c.getPostCode1())
                    .append(' ').append(c.getAreaName3()).append(" @").append(c.getLocationPrecision());
        }
        return found.toString();
    }

    @Test
    public void addressesAreFoundOnTheirStreetsEvenMisspeltOrOnOneLine() throws Exception {
        // An exact street, the abbreviation Hauptstr. with an empty postcode, and the misspelt
        // Lindnweg all resolve at precision 1; an unknown street yields no candidate.
        assertEquals("Lindenweg 3, 99999 Musterdorf @1", found(0, "Lindenweg 3", "99999", "Musterdorf"));
        assertEquals("Hauptstrasse 4, 99999 Musterdorf @1", found(0, "Hauptstr. 4", "", "Musterdorf"));
        assertEquals("Lindenweg 5, 99999 Musterdorf @1", found(0, "Lindnweg 5", "99999", "Musterdorf"));
        assertEquals("", found(0, "Birkenweg 3", "99999", "Musterdorf"));
        // The whole address on the main line, with no postcode or town, goes through single line
        // parsing.
        CandidateAddress house = geocode(0, "Lindenweg 3 99999 Musterdorf", null, null)[0];
        assertEquals("Lindenweg 3", house.getFormattedStreetAddress());
        // the odd houses lie on the left, north of the eastward street
        assertTrue(house.getLocation().y > 51.5);
    }

    @Test
    public void aPostcodeTooLongForAnIntStillLetsTheTownBeFound() throws Exception {
        // Twelve digits exceed the int maximum of 2147483647, yet street and town still match and
        // the dictionary postcode 99999 is reported.
        assertEquals("Lindenweg 3, 99999 Musterdorf @1", found(0, "Lindenweg 3", "999999999999", "Musterdorf"));
    }

    @Test
    public void postcodeAndTownGiveTheirCentroids() throws Exception {
        // A postal geocode gives precision 1 with no street; geographic geocodes give precision 10
        // and no postcode, even for the misspelt Musterdrof.
        assertEquals(", 99999 Musterdorf @1", found(1, null, "99999", null));
        assertEquals(", null Musterdorf @10", found(4, null, null, "Musterdorf"));
        assertEquals(", null Musterdorf @10", found(4, null, null, "Musterdrof"));
    }

    @Test
    public void browsingAStreetPrefixListsItsStreet() throws Exception {
        // Browse type 6 with the prefix Li returns the street itself at precision 0, with no house
        // number.
        assertEquals("Lindenweg, 99999 Musterdorf @0", found(6, "Li", "99999", "Musterdorf"));
    }

    @Test
    public void aLeadingSlashAndAFloorAfterASlashAreIgnored() throws Exception {
        assertEquals("Lindenweg 3, 99999 Musterdorf @1", found(0, "/ Lindenweg 3 / EG", "99999", "Musterdorf"));
    }

    @Test
    public void aPointBesideAStreetGivesItsNearestHouse() throws Exception {
        // The reverse geocode is driven through the standard sub handler directly, with the test
        // data manager and default reverse constraints, not through the engine.
        CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(new DEU_Constraints());
        handler.setStandardSubHandler(new CoreStandardReverseGeocodeSubHandler2());
        handler.setDataManager(new BehindTheLicenceCheck());
        ReverseGeocodeInternalConstraints constraints = new ReverseGeocodeInternalConstraints(new ReverseGeocodeConstraints());
        constraints.setHandler(handler);
        // Longitude 9.5005, latitude 51.5002, in the handler's default coordinate system.
        ReverseGeocodeLocation location = new ReverseGeocodeLocation(new DirectPosition(9.5005, 51.5002));
        location.setCoordSys(handler.getDefaultCoordSysObject());
        ReverseGeocodeResponse response = handler.getStandardSubHandler().reverseGeocode(location, constraints);
        assertEquals(1, response.candidateCount());
        ReverseGeocodeCandidateAddress house = response.candidateAt(0);
        // a quarter along the left side 1-19, 22 m north of the street
        assertEquals("Lindenweg 5, 99999 Musterdorf", house.getFormattedStreetAddress() + ", " + house.getFormattedLocationAddress());
        assertEquals(22.26, house.getDistance().getScalarValue(), 0.01);
    }

    @Test
    public void aMatchingPlaceNameScoresOneNotMore() {
        // The input names the street and a place name; the candidate street matches the name, and
        // its single house range 3-3 carries the same place name.
        Address input = new AddressImpl();
        input.setMainAddress("LINDENWEG");
        input.setPlaceName("RATHAUS");
        DEU_ScoringAddress scoring = new DEU_ScoringAddress(input);
        DEU_StreetCandidateAddress street = new DEU_StreetCandidateAddress(false);
        street.setMainAddress("LINDENWEG");
        street.score(scoring);
        DEU_InternalCandidateAddress candidate = new DEU_InternalCandidateAddress(street);
        Range house = new Range("3", "3");
        house.setPlaceName("RATHAUS");
        // The range is added to the candidate's segment at position 0.
        candidate.getSegment().addRange(house, 0);
        DEU_MatcherHandler matcher = new DEU_MatcherHandler();
        InternalMatcherConstants constants = new DEU_MatcherConstants().getStreetMatcherConstants();
        // Maximum address and additional field scores are computed on the scoring address before
        // the candidate is scored.
        matcher.computeMaximumAddressScore(scoring, constants);
        matcher.computeMaximumAdditionalFieldScore(scoring, constants);
        matcher.scoreCandidate(candidate, scoring, constants);
        // Even with the place name matching as an extra field, the combined score stays at 1.0
        // within 1e-9.
        assertEquals(1.0, candidate.getCombinedAddressScore(), 1e-9);
    }

    @Test
    public void aRangeMatchAloneKeepsACandidateWhoseFieldScoresTie() {
        // Best scores 0.9 with no matched range; other scores 0.8 but has range 0 matched. With
        // both additional field scores left at their defaults, that range match keeps other from
        // being demoted.
        DEU_InternalCandidateAddress best = new DEU_InternalCandidateAddress();
        best.setCombinedAddressScore(0.9);
        DEU_InternalCandidateAddress other = new DEU_InternalCandidateAddress();
        other.setCombinedAddressScore(0.8);
        other.setMatchedRangeNumber(0);
        Address[] input = {new AddressImpl()};
        assertFalse(new DEU_CloseCandidateFilter().demoteOther(input, best, other));
        // a full additional field match on best against a token one on other still demotes it
        best.setAdditionalParserFieldsScore(1);
        other.setAdditionalParserFieldsScore(0.01);
        assertTrue(new DEU_CloseCandidateFilter().demoteOther(input, best, other));
    }
}
