/*
 * Tests AddressValidator against a street dictionary for the made-up country XXA that buildXXA
 * generates on disk. Two CSV street segments go through DataBuilder into XXA.adr, and a
 * dictionarydesc.properties and a capabilities XML are written beside it. The class rule's folder
 * and s_xxa are shared by all tests, so the dictionary is built once in @BeforeClass. Each test
 * then constructs its own validator from a country-to-paths map. RemoteAddressGavEngineWrapperTest
 * also calls buildXXA and write, which is why both are public and static.
 */
package com.pb.addressing.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pb.addressing.ValidateAddress;
import com.pb.addressing.ValidationException;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AddressValidator over a dictionary of the made-up country XXA (geocoded by cgge), built by the
 * test with the project's DataBuilder.
 */
public class AddressValidatorTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Folder holding XXA.adr and its description files. It is set once by build() and read by
     * validator() and by the main test's arguments.
     */
    static File s_xxa;

    public static void write(File file, String text) throws Exception {
        // Writes the text as UTF-8 and replaces any existing file. It is used for the CSV input
        // and for every description file.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Builds the XXA dictionary in a folder of the given parent and returns that folder. */
    public static File buildXXA(TemporaryFolder folder, String productCode) throws Exception {
        // The raw CSV input lives in its own folder, apart from the dictionary folder created
        // below, because only the dictionary folder is handed to the validator.
        File raw = folder.newFolder();
        // Main Street numbers 1 to 19 on the L side and 2 to 20 on the R side, and Oak Avenue 1 to
        // 9 and 2 to 10. Both are in postal code 10001 of Testville. The two segments share the
        // point 10.002 50.000.
        write(new File(raw, "xxa_streets_1.csv"), "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
                + "1,Main Street,,1,19,2,20,3,2,10001,Testville,\"LINESTRING (10.000 50.000, 10.002 50.000)\"\n"
                + "2,Oak Avenue,,1,9,2,10,3,2,10001,Testville,\"LINESTRING (10.002 50.000, 10.002 50.002)\"\n");
        File xxa = folder.newFolder();
        Properties prop = new Properties();
        prop.setProperty("country", "XXA");
        prop.setProperty("dataName", "streets");
        prop.setProperty("dataProviderName", "test");
        prop.setProperty("coordinate_system", "epsg:4326");
        // file_folder and the file_name wildcard together select the raw CSVs, so any further
        // xxa_streets_N.csv in that folder would be built into the same output_file.
        prop.setProperty("file_folder", raw.getPath());
        prop.setProperty("file_name", "xxa_streets_*.csv");
        prop.setProperty("output_file", new File(xxa, "XXA.adr").getPath());
        DataBuilder.build(prop);
        // When productCode is null the productCode line is left out entirely.
        // aDictionaryWithoutProductCodeFailsTheLicenceMap relies on that.
        write(new File(xxa, "dictionarydesc.properties"), "description=XXA streets\nvintage=2026.12\nprovider=test\n"
                + "supportedCountries=XXA\ndataType=STREET\n" + (productCode == null ? "" : "productCode=" + productCode + "\n"));
        write(new File(xxa, "XXA_capabilities.xml"), "<geocoder><name>XXA geocoder</name><version>1.0</version>"
                + "<vintage>2026.12</vintage><primaryCountry>XXA</primaryCountry><supportedCountries>XXA</supportedCountries></geocoder>");
        // Runs after the dictionary and its description files are in place. buildXXA is called
        // from more than one test class in a run, each time with a new folder for the same
        // country.
        CGGEHandler.reset("XXA");
        return xxa;
    }

    @BeforeClass
    public static void build() throws Exception {
        s_xxa = buildXXA(s_folder, null);
    }

    private static AddressValidator validator() throws Exception {
        // Maps each country code to its list of dictionary paths. Here XXA maps to the single
        // folder built in build().
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("XXA", Collections.singletonList(s_xxa.getPath()));
        return new AddressValidator(map);
    }

    private static Address address(String line1, String city, String country) {
        Address address = new ValidateAddress();
        address.setAddressLine1(line1);
        address.setCity(city);
        address.setCountry(country);
        return address;
    }

    @Test
    public void validatesAnAddressOfTheMadeUpCountry() throws Exception {
        AddressValidator validator = validator();
        // House 7 lies in Main Street's 1 to 19 range, so exactly one candidate is expected.
        // AddressLine1 is expected back in the same form as it was given.
        ResponseAPI response = validator.validate(address("7 Main Street", "Testville", "XXA"), ValidationLevel.ADDRESS, null);
        assertEquals(1, response.getCandidates().size());
        ValidatedCandidate candidate = response.getCandidates().get(0);
        assertEquals("Main Street", candidate.getStreetName());
        assertEquals("7 Main Street", candidate.getCandidateMap().get("AddressLine1"));
        assertEquals("Testville", candidate.getCity());
        assertTrue(validator.getConfiguredCountries().contains("XXA"));
        // The expected version text is made from the provider and vintage entries that buildXXA
        // wrote to dictionarydesc.properties.
        assertTrue(validator.getVersionInformation().get("XXA").contains("TEST_2026.12"));
    }

    @Test
    public void aMissingAddressIsAMissingParameter() throws Exception {
        try {
            // A null address must be rejected with a ValidationException before any lookup, and
            // the fault is REQUIRED_PARAMETER_MISSING.
            validator().validate(null, ValidationLevel.ADDRESS, null);
            fail();
        } catch (ValidationException e) {
            assertEquals(com.pb.addressing.ExceptionCode.REQUIRED_PARAMETER_MISSING, e.getFaultInfo());
        }
    }

    @Test
    public void aDictionaryWithoutProductCodeFailsTheLicenceMap() throws Exception {
        try {
            // The shared dictionary was built with a null productCode, so building the licence map
            // must throw.
            validator().getLicenseMap();
            fail();
        } catch (ValidationException e) {
            assertTrue(e.getMessage().startsWith("Error creating license map for "));
        }
    }

    @Test
    public void withoutAUSEngineDbLookupAndCleanupGiveNothing() throws Exception {
        AddressValidator validator = validator();
        // Only XXA is configured, so dbLookup returns null and cleanup and the expiration info are
        // empty.
        assertNull(validator.dbLookup(new HashMap<String, String>(), new HashMap<String, String>()));
        assertTrue(validator.cleanup(true).isEmpty());
        assertTrue(validator.getExpirationInfo().isEmpty());
    }

    @Test
    public void mainValidatesTheAddressGivenInItsArguments() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        // Captures main's printed output. The original stream is restored in finally so that later
        // tests print normally even if main throws.
        System.setOut(new java.io.PrintStream(out, true, "UTF-8"));
        try {
            // The arguments are the country, the dictionary folder and the address line, in that
            // order.
            AddressValidator.main(new String[] { "XXA", s_xxa.getPath(), "7 Main Street" });
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString("UTF-8").contains("MultiMatchCount=== 1"));
    }

    @Test
    public void aUSValidationStopsAtTheMissingNativeLibraries() throws Exception {
        File usa = s_folder.newFolder();
        // An empty city.dir is the only content of the US folder. The res.location.us system
        // property stays set for the rest of the JVM.
        write(new File(usa, "city.dir"), "");
        System.setProperty("res.location.us", usa.getPath());
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("US", Collections.singletonList(usa.getPath()));
        try {
            new AddressValidator(map);
            fail();
        } catch (RuntimeException e) {
            // The constructor wraps the UnsatisfiedLinkError in a RuntimeException. The error's
            // message is expected to name linux64.
            assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
            assertTrue(e.getCause().getMessage().contains("linux64"));
        }
    }
}
