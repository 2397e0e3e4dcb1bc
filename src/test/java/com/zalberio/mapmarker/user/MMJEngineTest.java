/*
 * Checks how MMJEngine and MMJGeocoderInstance.main report a country that has no geocoder. It also
 * checks that the version, licence and dictionary queries come from the installed country
 * factories. Geocode failures are read through a helper that returns the MapMarkerException and
 * turns any other outcome into a test failure.
 */
package com.zalberio.mapmarker.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MMJEngineTest {

    /**
     * Runs a type 0 geocode with default constraints. A MapMarkerFatalException fails the test as
     * an AssertionError, and no exception fails it through fail, which always throws, so the final
     * return is there only because Java needs one on every path.
     */
    private static MapMarkerException geocodeError(Address address) {
        try {
            new MMJEngine().geocode(0, address, new GeocodeConstraints());
        } catch (MapMarkerException e) {
            return e;
        } catch (MapMarkerFatalException e) {
            throw new AssertionError(e);
        }
        fail("no error for " + address.getCountry());
        return null;
    }

    @Test
    public void mainAnswersAnUnknownCountryWithTheFactoryError() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        // Both streams go into one buffer with auto-flush, so the error text is complete when
        // read, whichever stream main writes it to.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            MMJGeocoderInstance.main(new String[] {"XZZ", "1 Main St", "Nowhere"});
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // main is expected to print the engine's error text instead of throwing it.
        assertTrue(printed.toString(), printed.toString().contains("Error encountered"));
        assertTrue(printed.toString(), printed.toString().contains("No geocoder is available for country XZZ."));
    }

    @Test
    public void unknownOrMissingCountryGivesError2301() {
        Address address = new AddressImpl();
        address.setCountry("XZZ");
        address.setMainAddress("1 Main St");
        MapMarkerException e = geocodeError(address);
        assertEquals(2301, e.getCode());
        // The error names Core as its module and carries the exact message that main printed in
        // the previous test.
        assertEquals("Core", e.getModule());
        assertEquals("No geocoder is available for country XZZ.", e.getMessage());

        // an empty address has no country, and no default country is configured
        assertEquals(2301, geocodeError(new AddressImpl()).getCode());
    }

    @Test
    public void versionsLicencesAndDictionariesComeFromTheFactories() throws Exception {
        MMJEngine engine = new MMJEngine();
        VersionDescriptor versions = engine.getSupportedVersions();
        assertEquals(VersionInfo.getFullVersion(), versions.getCoreVersion());
        for (ISO3166 country : versions.getSupportedCountries()) {
            // Every supported country must report a version; its ISO3 code serves as the failure
            // message.
            assertNotNull(country.getISO3Country(), versions.getVersion(country));
        }
        assertNotNull(engine.getLicenseInformation());

        try {
            engine.getDictionaryInformation("XZZ", new GeocodeConstraints());
            fail("dictionary information for a country with no geocoder");
        } catch (MapMarkerException e) {
            assertEquals(2301, e.getCode());
        }
    }
}
