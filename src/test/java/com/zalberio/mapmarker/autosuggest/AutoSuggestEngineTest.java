/*
 * Builds two dictionaries once, before the tests, in a class-wide temporary folder: a street
 * dictionary whose builder treats ST as STREET, and a POI dictionary. Both are registered for
 * country XXA as dictionary_index_file_1 and _2 and are searched through one shared
 * AutoSuggestEngine. Later tests add further countries the same way through addStreetDictionary.
 * Each test builds its own AutoSuggestConstraints and changes it step by step, so a setting stays
 * in force for the steps after it until it is reset.
 */
package com.zalberio.mapmarker.autosuggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.dp.builder.AddressDictionaryBuilder;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds a street and a POI dictionary of made-up places, configures them as the callers do
 * (dictionary_index_file_n) and runs the engine's jobs on them.
 */
public class AutoSuggestEngineTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static AutoSuggestEngine engine;

    /**
     * Makes one record with its centroid, the name in the given field, the city as area name 3,
     * XSTATE as area name 1 and the post code. Callers pass 16 for street records and 3 for POI
     * records.
     */
    private static SimpleStreetAddress record(int type, double x, double y, String name, int nameField, String city, String postCode) {
        SimpleStreetAddress a = new SimpleStreetAddress();
        a.setRecordType(type);
        a.setCentroid(x, y);
        a.addField(nameField, name);
        a.addField(AddressMetaData.AREA_NAME_3, city);
        a.addField(AddressMetaData.AREA_NAME_1, "XSTATE");
        a.addField(AddressMetaData.POST_CODE, postCode);
        return a;
    }

    @BeforeClass
    public static void buildDictionaries() throws Exception {
        Properties subst = new Properties();
        // Substitution set 1 makes ST and STREET one standard word, which lets "st main" find MAIN
        // STREET.
        subst.setProperty("SUBSTITUTION_SET_1", "1:ST,STREET");
        AddressDictionaryBuilder streets = new AddressDictionaryBuilder(subst);
        SimpleStreetAddress main1 = record(16, 10.0, 50.0, "MAIN STREET", AddressMetaData.STREET_NAME, "SPRINGFIELD", "12345");
        SimpleRange r = new SimpleRange("10", "20", SimpleRange.BOTH);
        r.getUnits().add(new SimpleUnit("APT 1"));
        r.getUnits().add(new SimpleUnit("APT 2"));
        main1.getRanges().add(r);
        streets.addAddress(main1);
        // a second segment of the same street is combined into one record
        SimpleStreetAddress main2 = record(16, 10.0, 50.0, "MAIN STREET", AddressMetaData.STREET_NAME, "SPRINGFIELD", "12345");
        main2.getRanges().add(new SimpleRange("1", "9", SimpleRange.ODD));
        streets.addAddress(main2);
        streets.addAddress(record(16, 10.01, 50.01, "MAPLE AVENUE", AddressMetaData.STREET_NAME, "SPRINGFIELD", "12345"));
        // The same street name with another city and post code stays a separate record. So "main"
        // gives two candidates, Springfield and Shelbyville.
        streets.addAddress(record(16, 11.0, 51.0, "MAIN STREET", AddressMetaData.STREET_NAME, "SHELBYVILLE", "54321"));
        AddressMetaData md = new AddressMetaData();
        md.setDataName("XXA streets");
        md.setCountry("XXA");
        File streetFile = tmp.newFile("streets.dict");
        streets.build(streetFile, md);

        AddressDictionaryBuilder pois = new AddressDictionaryBuilder(new Properties());
        pois.addAddress(record(3, 10.001, 50.001, "CENTRAL CAFE", AddressMetaData.PLACE_NAME, "SPRINGFIELD", "12345"));
        pois.addAddress(record(3, 10.02, 50.0, "CITY MUSEUM", AddressMetaData.PLACE_NAME, "SPRINGFIELD", "12345"));
        pois.addAddress(record(3, 12.0, 52.0, "FAR HOTEL", AddressMetaData.PLACE_NAME, "ELSEWHERE", "99999"));
        AddressMetaData pmd = new AddressMetaData();
        pmd.setDataName("XXA POI");
        pmd.setCountry("XXA");
        pmd.setDataType(AddressMetaData.POI_DATA);
        File poiFile = tmp.newFile("poi.dict");
        pois.build(poiFile, pmd);

        Properties settings = new Properties();
        settings.setProperty("dictionary_index_file_1", streetFile.getPath());
        settings.setProperty("dictionary_index_file_2", poiFile.getPath());
        // Keys are numbered from 1, and both dictionaries serve country XXA.
        AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry("XXA", settings);
        engine = new AutoSuggestEngine();
    }

    /**
     * Collects each candidate's formatted string in order, so that a test can check the first one
     * by index.
     */
    private static String[] formatted(ISuggestedCandidates c) {
        String[] s = new String[c.getCount()];
        for (int i = 0; i < s.length; i++) {
            s[i] = c.getCandidateAt(i).getFormattedString();
        }
        return s;
    }

    @Test
    public void suggestsByPrefixStandardWordFuzzyBoxAndDistance() throws Exception {
        AutoSuggestConstraints c = new AutoSuggestConstraints();
        // a whole word must match exactly: "ST" matches STREET only through its standard form
        assertEquals(2, engine.suggest("st main", "XXA", c).getCount());
        assertEquals(0, engine.suggest("str main", "XXA", c).getCount());
        // This call uses the overload without a country. The last word "map" matches here as a
        // prefix of MAPLE.
        assertEquals("MAPLE AVENUE, SPRINGFIELD, XSTATE 12345", engine.suggest("springfield map", c).getCandidateAt(0).getFormattedString());
        // "mian" is a transposed MAIN. In the default fuzzy mode it matches nothing, while
        // HARD_MATCH finds both MAIN STREET records. NONE is then set so that later steps match
        // exactly.
        assertEquals(0, engine.suggest("mian street", "XXA", c).getCount());

        c.setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode.HARD_MATCH);
        assertEquals(2, engine.suggest("mian street", "XXA", c).getCount());
        c.setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode.NONE);

        // a match on area words only: one candidate per area when compressed
        assertEquals(2, engine.suggest("springf", "XXA", c).getCount());
        c.setCompressAreaResults(true);
        assertEquals("SPRINGFIELD, XSTATE 12345", formatted(engine.suggest("springf", "XXA", c))[0]);
        assertEquals(1, engine.suggest("springf", "XXA", c).getCount());
        c.setCompressAreaResults(false);

        // The box spans x 10.5 to 11.5 and y 50.5 to 51.5. Only Shelbyville's MAIN STREET at
        // (11.0, 51.0) lies inside it, and Springfield at (10.0, 50.0) lies outside.
        c.setBoundingBox(new BoundingBox(10.5, 50.5, 11.5, 51.5));
        assertEquals("MAIN STREET, SHELBYVILLE, XSTATE 54321", formatted(engine.suggest("main", "XXA", c))[0]);
        assertEquals(1, engine.suggest("main", "XXA", c).getCount());

        // The box is cleared first, since it would otherwise still shut out Springfield. With
        // origin (10.0, 50.0) and a 5 km limit, Springfield's street at distance 0 qualifies.
        // Shelbyville, one degree off on each axis, is more than 100 km away.
        c.setBoundingBox(null);
        c.setOrigin(new DirectPosition(10.0, 50.0));
        c.setSearchDistance(5);
        c.setUnits(IAutoSuggestConstraints.DistanceUnits.KILOMETERS);
        ISuggestedCandidates near = engine.suggest("main", "XXA", c);
        assertEquals(1, near.getCount());
        assertEquals("SPRINGFIELD", near.getCandidateAt(0).getAreaName3());
        assertTrue(near.getCandidateAt(0).getDistance() < 0.01);
    }

    @Test
    public void suggestsHouseNumberRangesAndUnits() throws Exception {
        AutoSuggestConstraints c = new AutoSuggestConstraints();
        // This box keeps only Springfield, so the first candidate is the combined MAIN STREET
        // record holding both ranges.
        c.setBoundingBox(new BoundingBox(9.5, 49.5, 10.5, 50.5));
        ISuggestedCandidate cand = engine.suggest("15 main", "XXA", c).getCandidateAt(0);
        assertEquals("15 MAIN STREET, SPRINGFIELD, XSTATE 12345", cand.getFormattedString());
        // Of the record's two ranges, only 10-20, which holds 15, comes back, together with both
        // of its units.
        assertEquals(1, cand.getRangeCount());
        ISuggestedCandidateRange range = cand.getSuggestedRange(0);
        assertEquals("10-20", range.getRangeString());
        assertEquals(2, range.getUnitCount());
        assertEquals("APT 1", range.getUnitAt(0).getUnitString());

        // 4 is in neither range (1-9 covers odd numbers only), so the street is dropped
        c.setMatchOnAddressNumber(true);
        assertEquals(0, engine.suggest("4 main", "XXA", c).getCount());
        // 3 is odd and lies within 1-9, so the odd range matches and the number is written before
        // the street.
        assertEquals("3 MAIN STREET, SPRINGFIELD, XSTATE 12345", formatted(engine.suggest("3 main", "XXA", c))[0]);

        // Caps the units per range: the 10-20 range has two units, so only one is returned.
        c.setMaxRangeUnits(1);
        assertEquals(1, engine.suggest("15 main", "XXA", c).getCandidateAt(0).getSuggestedRange(0).getUnitCount());
    }

    @Test
    public void findsNearestPointsOfInterest() throws Exception {
        AutoSuggestConstraints c = new AutoSuggestConstraints();
        // From origin (10.0, 50.0), the cafe at (10.001, 50.001) is about 0.13 km away and the
        // museum at (10.02, 50.0) about 1.4 km. The hotel at (12.0, 52.0) is far off, so with two
        // candidates allowed it is left out and the nearest POI comes first.
        c.setOrigin(new DirectPosition(10.0, 50.0));
        c.setMaxCandidates(2);
        ISuggestedCandidates pois = engine.findNearestPOIs("XXA", c);
        assertEquals(2, pois.getCount());
        assertEquals("CENTRAL CAFE", pois.getCandidateAt(0).getName());
        assertEquals("CITY MUSEUM", pois.getCandidateAt(1).getName());

        // A 1 km limit keeps the cafe at about 0.13 km and drops the museum at about 1.4 km. This
        // call uses the overload without a country.
        c.setSearchDistance(1);
        c.setUnits(IAutoSuggestConstraints.DistanceUnits.KILOMETERS);
        assertEquals(1, engine.findNearestPOIs(c).getCount());
    }

    @Test
    public void dictionaryUsagePreferenceLimitsTheDictionariesSearched() throws Exception {
        AutoSuggestConstraints c = new AutoSuggestConstraints();
        // The priority object is changed after it has been handed to the constraints, and the
        // assertions show each search following the current preference.
        IDictionarySearchPriority priority = AutoSuggestFactorySettingsProvider.getInstance().getDictionarySearchPriority();
        c.setDictionarySearchPriority(priority);
        priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.STD_ONLY);
        assertEquals(2, engine.suggest("main", "XXA", c).getCount());
        // both dictionaries are standard ones
        priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.UD_ONLY);
        assertEquals(0, engine.suggest("main", "XXA", c).getCount());
    }

    /** Builds the records into a street dictionary of the country and configures it. */
    private static void addStreetDictionary(AddressDictionaryBuilder streets, String country, String supportedCountries) throws Exception {
        AddressMetaData md = new AddressMetaData();
        md.setDataName(country + " streets");
        md.setCountry(country);
        // supportedCountries may be null, as for XXB. XXC passes DEU,AUT, so its dictionary also
        // answers for those countries.
        md.setSupportedCountries(supportedCountries);
        // The file is named after the country in the class-wide folder, and
        // TemporaryFolder.newFile fails on a name already used. So each country can be added only
        // once per run.
        File file = tmp.newFile(country + ".dict");
        streets.build(file, md);
        Properties settings = new Properties();
        settings.setProperty("dictionary_index_file_1", file.getPath());
        AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry(country, settings);
    }

    @Test
    public void aStreetWithAPlaceNameKeepsItsNameFirstAtAHouseNumber() throws Exception {
        AddressDictionaryBuilder streets = new AddressDictionaryBuilder(new Properties());
        SimpleStreetAddress oak = record(16, 20.0, 60.0, "OAK ROAD", AddressMetaData.STREET_NAME, "ELMTOWN", "67890");
        // The record carries a place name alongside its street name. The expected text puts TOWN
        // HALL before the numbered street.
        oak.addField(AddressMetaData.PLACE_NAME, "TOWN HALL");
        oak.getRanges().add(new SimpleRange("10", "20", SimpleRange.BOTH));
        streets.addAddress(oak);
        addStreetDictionary(streets, "XXB", null);

        assertEquals("TOWN HALL, 15 OAK ROAD, ELMTOWN, XSTATE 67890", formatted(engine.suggest("15 oak", "XXB", new AutoSuggestConstraints()))[0]);
    }

    @Test
    public void aMultiCountryDictionaryIsSearchedOnlyForTheCountriesItLists() throws Exception {
        AddressDictionaryBuilder streets = new AddressDictionaryBuilder(new Properties());
        streets.addAddress(record(16, 30.0, 40.0, "BIRCH LANE", AddressMetaData.STREET_NAME, "ASHTOWN", "24680"));
        addStreetDictionary(streets, "XXC", "DEU,AUT");

        // The dictionary is registered under XXC, yet a search for AUT finds it because AUT is
        // among its supported countries.
        assertEquals(1, engine.suggest("birch", "AUT", new AutoSuggestConstraints()).getCount());
        // AU is not AUT
        assertEquals(0, engine.suggest("birch", "AU", new AutoSuggestConstraints()).getCount());
    }

    @Test
    public void emptyInputGivesNoCandidatesAndNullGivesNull() throws Exception {
        // Blank input gives an empty candidate set, while a null string gives null itself. The
        // cast selects the String overload of suggest.
        assertEquals(0, engine.suggest("  ", "XXA", new AutoSuggestConstraints()).getCount());
        assertNull(engine.suggest((String) null, "XXA", new AutoSuggestConstraints()));
    }
}
