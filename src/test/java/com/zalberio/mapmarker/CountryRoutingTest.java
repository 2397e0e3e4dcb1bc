package com.zalberio.mapmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Routes addresses whose country has no geocoder through MMJEngine, with the engine-wide settings
 * of DataManagerSettings (set here as the factory reads them at start-up): to the country written
 * in the address, to the default country, or to the countries tried by the multi-country
 * geocoder. The country with data is ISL, with no module of its own, geocoded by cgge from a
 * dictionary of a made-up street built here. Also dispatches reverse geocodes through MMJEngine.
 */
public class CountryRoutingTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static final List<String> AVAILABLE_COUNTRIES = GeocodableAddressFactory.m_availableLocalGeocodersCountryCodeList;

    @BeforeClass
    public static void buildDictionary() throws Exception {
        File raw = s_folder.newFolder("raw");
        String csv = "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
            + "1,Birch Lane,,1,19,2,20,3,2,20001,Routeville,\"LINESTRING (20.000 40.000, 20.002 40.000)\"\n";
        Files.write(new File(raw, "isl_route_1.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));
        File dictionary = new File(s_folder.getRoot(), "ISL.adr");
        Properties prop = new Properties();
        // the street data is read with the made-up XXA's column mapping
        prop.setProperty("country", "XXA");
        prop.setProperty("dataName", "streets");
        prop.setProperty("dataProviderName", "test");
        prop.setProperty("coordinate_system", "epsg:4326");
        prop.setProperty("file_folder", raw.getPath());
        prop.setProperty("file_name", "isl_route_*.csv");
        prop.setProperty("output_file", dictionary.getPath());
        DataBuilder.build(prop);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("ISL",
            DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.getPath() }));
        // registers the country, which has no module of its own, with the engine (cgge)
        GeocodableAddressFactory.resetDataManager("ISL", new GeocodeConstraints());
    }

    /** Back to the shipped settings: no default country, no fallback. */
    @After
    public void resetSettings() {
        GeocodableAddressFactory.multiCountryStaticSettings.setDefaultGeocoderCountryCode(null);
        GeocodableAddressFactory.m_bUseDefaultForAnyUnavailableCountry = false;
        GeocodableAddressFactory.m_bReplaceNullInputCountryWithDefault = false;
        GeocodableAddressFactory.m_bCountryFallbackEnabled = false;
        GeocodableAddressFactory.m_bCountryFallbackOnNullInputCountry = false;
        GeocodableAddressFactory.m_bCountryFallbackOnUnrecognizedInputCountry = false;
        GeocodableAddressFactory.m_bCheckSingleLineForCountryCode = false;
        GeocodableAddressFactory.m_availableLocalGeocodersCountryCodeList = AVAILABLE_COUNTRIES;
    }

    private static ClientGeocodeResponse geocode(String country) throws Exception {
        return geocode(country, "7 Birch Lane", "Routeville");
    }

    private static ClientGeocodeResponse geocode(String country, String main, String city) throws Exception {
        Address address = new AddressImpl();
        address.setCountry(country);
        address.setMainAddress(main);
        address.setAreaName3(city);
        return new MMJEngine().geocode(0, address, new GeocodeConstraints());
    }

    @Test
    public void anAddressWithNoOrAnUnsupportedCountryGoesToTheConfiguredDefaultCountry() throws Exception {
        GeocodableAddressFactory.multiCountryStaticSettings.setDefaultGeocoderCountryCode("ISL");
        GeocodableAddressFactory.m_bUseDefaultForAnyUnavailableCountry = true;
        GeocodableAddressFactory.m_bReplaceNullInputCountryWithDefault = true;
        ClientGeocodeResponse response = geocode(null);
        assertEquals(1, response.candidateCount());
        assertEquals("Birch Lane", response.candidateAt(0).getMainAddress());
        // a country with no geocoder keeps its code in the address
        response = geocode("GBR");
        assertEquals(1, response.candidateCount());
        assertEquals("Birch Lane", response.candidateAt(0).getMainAddress());
    }

    @Test
    public void aCountryWrittenAtTheEndOfASingleLineAddressIsTakenFromIt() throws Exception {
        GeocodableAddressFactory.m_bCheckSingleLineForCountryCode = true;
        ClientGeocodeResponse response = geocode(null, "7 Birch Lane ISL", null);
        assertEquals(1, response.candidateCount());
        assertEquals("Birch Lane", response.candidateAt(0).getMainAddress());
        assertEquals("ISL", response.candidateAt(0).getCountry());
    }

    @Test
    public void anAddressWithNoCountryIsTriedInTheAvailableCountries() throws Exception {
        GeocodableAddressFactory.m_bCountryFallbackEnabled = true;
        GeocodableAddressFactory.m_bCountryFallbackOnNullInputCountry = true;
        GeocodableAddressFactory.m_availableLocalGeocodersCountryCodeList = Arrays.asList("ISL");
        ClientGeocodeResponse response = geocode(null);
        assertEquals(1, response.candidateCount());
        assertEquals("Birch Lane", response.candidateAt(0).getMainAddress());
        assertEquals("ISL", response.candidateAt(0).getCountry());
    }

    @Test
    public void reverseGeocodeDispatchesByCountryAndType() throws Exception {
        ReverseGeocodeLocation location = new ReverseGeocodeLocation(new DirectPosition(20.001, 40.0001), null,
            new Length(50, LinearUnit.METER));
        assertEquals("Birch Lane",
            new MMJEngine().reverseGeocode("isl", location, new ReverseGeocodeConstraints()).candidateAt(0).getMainAddress());

        // a point with no street in reach falls back to the worldwide geocoder (XWG), whose data
        // manager cannot start here with no dictionary, unless the request says that none is configured
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("XWG", new Properties());
        ReverseGeocodeConstraints fallback = new ReverseGeocodeConstraints();
        fallback.setFallbackToGeographic(true);
        location = new ReverseGeocodeLocation(new DirectPosition(25.0, 45.0), null, new Length(50, LinearUnit.METER));
        assertReverseError(2306, 0, "ISL", location, fallback);
        fallback.setCustomString("XWG_NOT_CONFIGURED", "true");
        assertEquals(0, new MMJEngine().reverseGeocode("ISL", location, fallback).candidateCount());

        assertReverseError(3001, 7, "ISL", location, new ReverseGeocodeConstraints());
        assertReverseError(3000, 0, "ZZZ", location, new ReverseGeocodeConstraints());
    }

    private static void assertReverseError(int code, int type, String country, ReverseGeocodeLocation location,
                                           ReverseGeocodeConstraints constraints) {
        try {
            new MMJEngine().reverseGeocode(type, country, location, constraints);
            fail("error " + code);
        } catch (MapMarkerException e) {
            assertEquals(code, e.getCode());
        } catch (MapMarkerFatalException e) {
            assertEquals(code, e.getCode());
        }
    }
}
