/*
 * Tests Geocoder built by ConfigurationBuilder from a JsonDataConfig.json that joins each data set
 * to the shared temporary root. XXA gets a dictionary with a description and capabilities, XXB
 * only a built dictionary, and USA an empty us.z9 with capabilities. @BeforeClass builds
 * everything once into s_geocoder, and all tests use it. The tests cover single and batch
 * geocoding, key lookups, reverse geocoding and the descriptive calls. MAXIMUM_BATCH_SIZE is 2, so
 * the batch test passes three addresses to exceed it.
 */
package com.zalberio.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pb.geocoding.config.ConfigurationBuilder;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.service.GeocodeRequest;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through Geocoder, built from a data configuration that points at dictionaries of the made-up
 * countries XXA and XXB (geocoded by cgge; XXB has no settings file) and at a US data folder
 * holding only an empty us.z9 (the native engine's stand-in loads no data).
 */
public class GeocoderTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Geocoder shared by all tests, built once in configure().
     */
    private static Geocoder s_geocoder;

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void configure() throws Exception {
        File raw = s_folder.newFolder("raw");
        // The same two segments as in AddressValidatorTest: Main Street numbered 1 to 19 on the L
        // side, and Oak Avenue.
        write(new File(raw, "xxa_streets_1.csv"), "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
                + "1,Main Street,,1,19,2,20,3,2,10001,Testville,\"LINESTRING (10.000 50.000, 10.002 50.000)\"\n"
                + "2,Oak Avenue,,1,9,2,10,3,2,10001,Testville,\"LINESTRING (10.002 50.000, 10.002 50.002)\"\n");
        File xxa = s_folder.newFolder("xxa");
        Properties prop = new Properties();
        prop.setProperty("country", "XXA");
        prop.setProperty("dataName", "streets");
        prop.setProperty("dataProviderName", "test");
        prop.setProperty("coordinate_system", "epsg:4326");
        prop.setProperty("file_folder", raw.getPath());
        prop.setProperty("file_name", "xxa_streets_*.csv");
        prop.setProperty("output_file", new File(xxa, "XXA.adr").getPath());
        DataBuilder.build(prop);
        write(new File(xxa, "dictionarydesc.properties"), "description=XXA streets\nvintage=2026.12\nprovider=test\n"
                + "supportedCountries=XXA\ndataType=STREET\n");
        write(new File(xxa, "XXA_capabilities.xml"), "<geocoder><name>XXA geocoder</name><version>1.0</version>"
                + "<vintage>2026.12</vintage><primaryCountry>XXA</primaryCountry><supportedCountries>XXA</supportedCountries></geocoder>");
        // XXB, known only from the data configuration: one street, built with the column mapping of XXA
        write(new File(raw, "xxb_streets_1.csv"), "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
                + "1,Birch Road,,1,19,2,20,3,2,20002,Sampleton,\"LINESTRING (11.000 51.000, 11.002 51.000)\"\n");
        // Reuses prop from XXA, so country and dataName stay XXA and streets. Only the input
        // pattern and the output folder change.
        prop.setProperty("file_name", "xxb_streets_*.csv");
        prop.setProperty("output_file", new File(s_folder.newFolder("xxb"), "XXB.adr").getPath());
        DataBuilder.build(prop);
        File usa = s_folder.newFolder("usa");
        // USA gets an empty us.z9 and a capabilities file, with no data behind them.
        write(new File(usa, "us.z9"), "");
        write(new File(usa, "USA_capabilities.xml"), "<geocoder><name>US geocoder</name><version>1.0</version>"
                + "<primaryCountry>USA</primaryCountry><supportedCountries>USA</supportedCountries></geocoder>");

        // an engine library folder, which the class loader adds to the context class loader
        File lib = s_folder.newFolder("lib", "classes");
        File config = s_folder.newFolder("config");
        // Root data is the temporary root with a trailing slash, so xxa, xxb and usa resolve to
        // the folders built above. CORE_SETTINGS is given an empty data set list. The class loader
        // library is the lib folder that holds classes.
        write(new File(config, "JsonDataConfig.json"), "{\"roots\":{\"data\":\"" + s_folder.getRoot().getPath() + "/\"},"
                + "\"countries\":[{\"country\":\"XXA\",\"dataSets\":[{\"name\":\"streets\",\"rootId\":\"data\",\"useRoot\":true,\"path\":\"xxa\"}]},"
                + "{\"country\":\"XXB\",\"dataSets\":[{\"name\":\"streets\",\"rootId\":\"data\",\"useRoot\":true,\"path\":\"xxb\"}]},"
                + "{\"country\":\"USA\",\"dataSets\":[{\"name\":\"usa\",\"rootId\":\"data\",\"useRoot\":true,\"path\":\"usa\"}],"
                + "\"properties\":{\"GEOSTAN_INSTANCE_COUNT\":\"1\"}},"
                + "{\"country\":\"CORE_SETTINGS\",\"dataSets\":[]}],"
                + "\"config\":{\"MAXIMUM_BATCH_SIZE\":\"2\",\"classloader\":{\"libraries\":[\"" + lib.getParent() + "\"]}}}");
        // The binaries folder is empty, but it must exist for build() to succeed.
        s_geocoder = new Geocoder(new ConfigurationBuilder().setConfigirationLocation(config.toPath())
                .setNativeBinariesLocation(s_folder.newFolder("bin").toPath()).build());
        // Runs after the Geocoder is built, on the XXA dictionary in place.
        CGGEHandler.reset("XXA");
    }

    private static Address address(String main, String city, String country) {
        Address address = new GeocodeAddress();
        address.setMainAddressLine(main);
        address.setAreaName3(city);
        address.setCountry(country);
        return address;
    }

    @Test
    public void geocodesOneAndSeveralAddressesOfTheMadeUpCountry() throws Exception {
        Response response = s_geocoder.geocode(GeocodeType.ADDRESS, address("7 Main Street", "Testville", "XXA"), null);
        assertEquals(1, response.getCandidates().size());
        Candidate candidate = response.getCandidates().get(0);
        assertEquals("Main Street", candidate.getStreetName());
        // The expected x matches placing house 7 linearly in 1 to 19: (7 − 1) / (19 − 1) = 1/3 of
        // the 0.002 span that starts at 10.000.
        assertEquals(10.0 + 0.002 / 3, candidate.getPoint().getX(), 1e-9);

        List<Response> responses = s_geocoder.geocodeMultiple(GeocodeType.ADDRESS, Arrays.asList(
                address("8 Oak Avenue", "Testville", "XXA"), address("5 Elm Street", "Testville", "XXA"),
                address("7 Main Street", "Testville", "XXA")), null);
        // the batch size is 2: two answers, then the error of the dropped address
        assertEquals(3, responses.size());
        assertEquals("Oak Avenue", responses.get(0).getCandidates().get(0).getStreetName());
        // Elm Street is not in the data, so the second answer has no matches rather than an error.
        assertEquals(0, responses.get(1).getTotalMatches());
        assertTrue(responses.get(2).getCustomValues().get("ERROR").contains("batch size"));
    }

    @Test
    public void aCountryConfiguredOnlyInTheDataConfigurationIsGeocoded() throws Exception {
        Response response = s_geocoder.geocode(GeocodeType.ADDRESS, address("7 Birch Road", "Sampleton", "XXB"), null);
        assertEquals(1, response.getCandidates().size());
        assertEquals("Birch Road", response.getCandidates().get(0).getStreetName());
    }

    @Test
    public void aUSAddressAndAUSKeyReachTheNativeEngine() throws Exception {
        // the native engine's stand-in holds no data and matches nothing
        Response response = s_geocoder.geocode(GeocodeType.ADDRESS, address("1 Main St", "Boston MA", "USA"), null);
        // The US data holds no records, so both the address and the key return no match without an
        // error.
        assertEquals(0, response.getTotalMatches());
        List<Response> responses = s_geocoder.keyLookupMultiple(KeyType.PB_KEY,
                Collections.singletonList(new Key("P00001", "USA")), null);
        assertEquals(1, responses.size());
        assertEquals(0, responses.get(0).getTotalMatches());
    }

    @Test
    public void aUSPostalGeocodeIsNotRejected() throws Exception {
        // the postal find settings keep only the general Z code on
        assertEquals(0, s_geocoder.geocode(GeocodeType.POSTAL, address("1 Main St", "Boston MA", "USA"), null).getTotalMatches());
    }

    @Test
    public void aGnafKeyOutsideAustraliaIsRejected() throws Exception {
        try {
            // A GNAF_PID key with the country XXA must be refused as client input.
            s_geocoder.keyLookup(KeyType.GNAF_PID, new Key("GAACT1", "XXA"), null);
            fail();
        } catch (GeocodingException e) {
            assertEquals(ExceptionCode.INVALID_CLIENT_INPUT, e.getFaultInfo());
        }
    }

    @Test
    public void aMissingAddressListOrAnUnknownDictionaryCountryIsAMissingParameter() throws Exception {
        try {
            // An empty address list is rejected as soon as it is set on the request.
            new GeocodeRequest().setAddresses(Collections.<Address>emptyList());
            fail();
        } catch (GeocodingException e) {
            assertEquals(ExceptionCode.REQUIRED_PARAMETER_MISSING, e.getFaultInfo());
        }
        Preferences preferences = s_geocoder.getDefaultPreferences();
        // XYZ names no configured dictionary, so the request fails as a missing parameter even
        // though the address itself is valid.
        preferences.setPreferredDictionaryOrder(Collections.singletonList("XYZ"));
        try {
            s_geocoder.geocodeMultiple(GeocodeType.ADDRESS, Collections.singletonList(address("7 Main Street", null, "XXA")),
                    preferences);
            fail();
        } catch (GeocodingException e) {
            assertEquals(ExceptionCode.REQUIRED_PARAMETER_MISSING, e.getFaultInfo());
        }
    }

    @Test
    public void reverseGeocodesWithAndWithoutACountry() throws Exception {
        // 10.0006 lies between 10.000 and 10.002 and 50.0001 lies next to 50.000, both on Main
        // Street's segment.
        Response response = s_geocoder.reverseGeocode(10.0006, 50.0001, "epsg:4326", "XXA", null);
        assertEquals("Main Street", response.getCandidates().get(0).getStreetName());
        // with no country, the country comes from the bounds of the reverse geocoding index that
        // the DataBuilder wrote beside the dictionary
        response = s_geocoder.reverseGeocode(10.0006, 50.0001, "epsg:4326", null, null);
        assertEquals("XXA", response.getCandidates().get(0).getCountry());
        // The point 20 20 lies outside every dictionary's bounds, so no match is expected.
        assertEquals(0, s_geocoder.reverseGeocode(20.0, 20.0, "epsg:4326", null, null).getTotalMatches());
    }

    @Test
    public void describesCapabilitiesDictionariesAndDefaults() throws Exception {
        // The supported countries must include XXA and USA, both of which have capabilities files.
        assertTrue(s_geocoder.getCapabilities().getSupportedCountries().containsAll(Arrays.asList("XXA", "USA")));
        assertEquals(Collections.singletonList("XXA geocoder"), s_geocoder.getCapabilities("XXA").getGeocodingEngines());
        List<Operation> operations = s_geocoder.getCapabilities("XXA", "geocode").getSupportedOperations();
        assertEquals(1, operations.size());
        assertEquals("geocode", operations.get(0).getName());
        List<Dictionary> dictionaries = s_geocoder.getConfiguredDictionaries("XXA");
        assertEquals(1, dictionaries.size());
        // The description and vintage come from XXA's dictionarydesc.properties.
        assertEquals("XXA streets", dictionaries.get(0).getDescription());
        assertEquals("2026.12", dictionaries.get(0).getVintage());
        assertTrue(s_geocoder.getDefaultPreferences().getMaxReturnedCandidates() > 0);
    }
}
