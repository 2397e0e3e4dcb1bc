/*
 * Tests RemoteAddressGavEngineWrapper over data packs described by Properties in the form
 * SpdUtils.getSpdInfo reads. The form is DICTIONARY_COUNT plus BASE_DBn entries of
 * name;folder;type;country. getSpdInfo fills a process-wide pack list that GavResource and
 * DictionaryResource take through getSPDInfoList. @BeforeClass builds the XXA dictionary with
 * AddressValidatorTest.buildXXA and initialises one shared wrapper. Tests that need other packs
 * must call getSpdInfo(s_packs) again afterwards, so later tests still see the single XXA pack.
 * SummaryAccumulator is also checked on the wrapper's results.
 */
package com.pb.spectrum.gav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pb.spectrum.gav.accumulator.SummaryAccumulator;
import com.pb.spectrum.gav.data.DictionaryResource;
import com.pb.spectrum.gav.data.GavResource;
import com.pb.spectrum.gav.data.TypeAheadException;
import com.pb.spectrum.gav.spd.SpdUtils;
import com.pb.addressing.api.AddressValidatorTest;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.builder.AddressDictionaryBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The validation module over a data pack (SPD) laid out by the test: one dictionary folder of the
 * made-up country XXA, built with the project's DataBuilder.
 */
public class RemoteAddressGavEngineWrapperTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Shared, initialised wrapper over the single XXA validation pack.
     */
    private static RemoteAddressGavEngineWrapper s_wrapper;

    /**
     * Pack description of the XXA validation pack. Tests copy it before adding packs and pass it
     * back to getSpdInfo to restore the process-wide list.
     */
    private static Properties s_packs;

    @BeforeClass
    public static void initialize() throws Exception {
        File config = s_folder.newFolder("config");
        File xxa = AddressValidatorTest.buildXXA(s_folder, null);
        Properties prop = new Properties();
        prop.setProperty("DICTIONARY_COUNT", "1");
        // The folder given is the parent of the dictionary folder, so the pack is the directory
        // that contains dictionary folders.
        prop.setProperty("BASE_DB0", "GAV_XXA;" + xxa.getParent() + ";GAV;XXA");
        s_packs = prop;
        // Must run before getSPDInfoList is read below, since it is what fills that list.
        SpdUtils.getSpdInfo(prop);
        s_wrapper = new RemoteAddressGavEngineWrapper(new GavResource("XXA_DB", SpdUtils.getSPDInfoList()),
                new GavSystemProperties(config.getPath()));
        // Must be called after construction, before any validation or description call.
        s_wrapper.initialize();
    }

    @Test
    public void validatesAndReportsOverTheDataPack() throws Exception {
        HashMap<String, String> input = new HashMap<String, String>();
        input.put("AddressLine1", "7 Main Street");
        input.put("City", "Testville");
        input.put("Country", "XXA");
        HashMap<String, String> options = new HashMap<String, String>();
        // MaximumResults 1 limits each answer to at most one record.
        options.put("MaximumResults", "1");
        ArrayList<Map<String, Object>> result = s_wrapper.validateAddress(input, options);
        assertEquals(1, result.size());
        assertEquals("Main Street", result.get(0).get("StreetName"));

        input.put("AddressLine1", "5 Elm Street");
        input.put("City", "Nowhere");
        // Elm Street is not in the data and Nowhere is not a city there, so the only record
        // returned carries Status F.
        ArrayList<Map<String, Object>> none = s_wrapper.validateAddress(input, options);
        assertEquals("F", none.get(0).get("Status"));

        SummaryAccumulator accumulator = new SummaryAccumulator();
        // One call per input with its result list: the matched one first, then the failed one.
        // This gives 2 inputs, 1 matched, 1 unmatched and 1 street-level match.
        accumulator.accumulate(input, result, options);
        accumulator.accumulate(input, none, options);
        Map report = accumulator.generateReportMap();
        assertEquals(2, report.get("TOTAL_INPUT"));
        assertEquals(1, report.get("MATCHED"));
        assertEquals(1, report.get("UNMATCHED"));
        assertEquals(1, report.get("STR_MATCHED"));
        assertEquals(1, report.get("CONF_80"));

        // a low confidence counts in its own decile only
        HashMap<String, Object> low = new HashMap<String, Object>();
        low.put("Status", "");
        // A Status that is not F, with Confidence 5, exercises the confidence buckets on their
        // own.
        low.put("Confidence", "5");
        ArrayList<Map<String, Object>> lowResult = new ArrayList<Map<String, Object>>();
        lowResult.add(low);
        SummaryAccumulator lowAccumulator = new SummaryAccumulator();
        lowAccumulator.accumulate(input, lowResult, options);
        Map lowReport = lowAccumulator.generateReportMap();
        assertEquals(1, lowReport.get("CONF_0"));
        assertEquals(0, lowReport.get("CONF_50"));
        assertEquals(1, lowReport.get("CONF_LOW"));
    }

    @Test
    public void describesVersionsCountriesAndLicences() throws Exception {
        // The expected version text comes from the provider and vintage entries that buildXXA
        // wrote.
        assertTrue(s_wrapper.getVersion().get("XXA").contains("TEST_2026.12"));
        assertTrue(s_wrapper.getGAVConfiguredCountries().contains("XXA"));
        // A configured country code passes through getValidCountry unchanged.
        assertEquals("XXA", s_wrapper.getValidCountry("XXA", true));
        assertTrue(s_wrapper.getGAMExpirationInfo().isEmpty());
        assertNull(s_wrapper.dbLookup(new HashMap<String, String>(), new HashMap<String, String>()));
        assertTrue(s_wrapper.cleanup(true).isEmpty());
        // the dictionary carries no product code: the licence list is refused
        try {
            // The wrapper surfaces the same licence-map failure as AddressValidator, here as an
            // IllegalStateException.
            s_wrapper.getCountryLicenseList();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Error creating license map for "));
        }
        // no type-ahead pack was configured
        try {
            // The shared wrapper was built without a DictionaryResource, so type-ahead calls fail
            // with this message.
            s_wrapper.getDictionaryInformation();
            fail();
        } catch (TypeAheadException e) {
            assertEquals("TypeAhead engine not initialized.", e.getMessage());
        }
    }

    @Test
    public void aDictionaryFolderWithoutSupportedCountriesIsSkipped() throws Exception {
        File pack = s_folder.newFolder("undescribed");
        new File(pack, "NOC").mkdirs();
        // The description has no supportedCountries line, and the pack's country is ALL.
        AddressValidatorTest.write(new File(pack, "NOC/dictionarydesc.properties"), "description=no countries\n");
        Properties spd = new Properties();
        spd.putAll(s_packs);
        spd.setProperty("DICTIONARY_COUNT", "2");
        spd.setProperty("BASE_DB1", "GAV_NOC;" + pack.getPath() + ";GAV;ALL");
        SpdUtils.getSpdInfo(spd);
        RemoteAddressGavEngineWrapper wrapper = new RemoteAddressGavEngineWrapper(new GavResource("XXA_DB", SpdUtils.getSPDInfoList()),
                new GavSystemProperties(new File(s_folder.getRoot(), "config").getPath()));
        // Restores the single XXA pack list right after the wrapper has taken the two-pack list.
        // initialize must still skip NOC and keep XXA.
        SpdUtils.getSpdInfo(s_packs);
        wrapper.initialize();
        assertTrue(wrapper.getGAVConfiguredCountries().contains("XXA"));
    }

    @Test
    public void aDictionaryResourceWithACountOf0TakesTheDataPack() throws Exception {
        Properties resource = new Properties();
        resource.setProperty("resource.name", "XXA_TA");
        // With a DICTIONARY_COUNT of 0 the dictionary resource takes its packs from the
        // process-wide list, and validation for XXA still comes up.
        resource.setProperty("DICTIONARY_COUNT", "0");
        RemoteAddressGavEngineWrapper wrapper = new RemoteAddressGavEngineWrapper(new GavResource("XXA_DB", SpdUtils.getSPDInfoList()),
                new GavSystemProperties(new File(s_folder.getRoot(), "config").getPath()), new DictionaryResource(resource, SpdUtils.getSPDInfoList()));
        wrapper.initialize();
        assertTrue(wrapper.getGAVConfiguredCountries().contains("XXA"));
    }

    @Test
    public void suggestsOverATypeAheadPack() throws Exception {
        // a GTA pack: TypeAhead/<dictionary folder>/ with its description and an .rdx dictionary
        File pack = s_folder.newFolder("gta");
        // The dictionary folder sits under TypeAhead inside the pack folder, with its own
        // description naming XXA.
        File dictionaryFolder = new File(pack, "TypeAhead/XXA_STREETS");
        dictionaryFolder.mkdirs();
        AddressValidatorTest.write(new File(dictionaryFolder, "dictionarydesc.properties"), "supportedCountries=XXA\n");
        AddressDictionaryBuilder builder = new AddressDictionaryBuilder(new Properties());
        SimpleStreetAddress street = new SimpleStreetAddress();
        street.setRecordType(16);
        street.setCentroid(10.0, 50.0);
        street.addField(AddressMetaData.STREET_NAME, "MAPLE AVENUE");
        street.addField(AddressMetaData.AREA_NAME_3, "TESTVILLE");
        builder.addAddress(street);
        AddressMetaData metaData = new AddressMetaData();
        metaData.setDataName("XXA streets");
        metaData.setCountry("XXA");
        builder.build(new File(dictionaryFolder, "XXA.rdx"), metaData);

        // beside the validation pack: the engines keep their configuration process-wide
        Properties spd = new Properties();
        spd.putAll(s_packs);
        spd.setProperty("DICTIONARY_COUNT", "2");
        // The second pack has type GTA and points at the pack folder, not at the TypeAhead folder
        // inside it.
        spd.setProperty("BASE_DB1", "GTA_XXA;" + pack.getPath() + ";GTA;XXA");
        SpdUtils.getSpdInfo(spd);
        Properties resource = new Properties();
        resource.setProperty("resource.name", "XXA_TA");
        // DICTIONARY_COUNT 1 makes the resource use one dictionary from the GTA pack.
        resource.setProperty("DICTIONARY_COUNT", "1");
        RemoteAddressGavEngineWrapper wrapper = new RemoteAddressGavEngineWrapper(new GavResource("XXA_DB", SpdUtils.getSPDInfoList()),
                new GavSystemProperties(new File(s_folder.getRoot(), "config").getPath()), new DictionaryResource(resource, SpdUtils.getSPDInfoList()));
        wrapper.initialize();

        HashMap<String, String> input = new HashMap<String, String>();
        input.put("AddressLine1", "MAP");
        input.put("Country", "XXA");
        // MAP matches the only street, MAPLE AVENUE, so one suggestion is expected. The suggestion
        // map is printed if the assertion fails.
        ArrayList<HashMap<String, Object>> suggestions = wrapper.suggest(new HashMap<String, Object>(), input);
        assertEquals(1, suggestions.size());
        assertTrue(suggestions.get(0).toString(), suggestions.get(0).containsValue("MAPLE AVENUE"));
        assertTrue(wrapper.getGTAConfiguredCountries().contains("XXA"));
        assertEquals(1, wrapper.getDictionaryInformation().length);
        // the pack list is process-wide: put back the validation pack of the other tests
        SpdUtils.setGTAAvailable(false);
        SpdUtils.getSpdInfo(s_packs);
    }
}
