/*
 * Tests the interactive geocoder and Typeahead over two small type-ahead dictionaries of XXA, one
 * of streets and one of places. Each dictionary is built in the temporary folder with
 * AddressDictionaryBuilder. InteractiveGeocoder gets the dictionaries, and a configuration folder
 * holding interactivePreferences.xml, through a JsonDataConfig.json written by the test. Typeahead
 * is then initialised from a country-to-paths map only, and its suggest takes the address as a map
 * of field names.
 */
package com.pb.addressing.gta.api;

import static org.junit.Assert.assertEquals;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.interactive.InteractiveGeocoder;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.builder.AddressDictionaryBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The interactive geocoder over type-ahead dictionaries of the made-up country XXA (streets and
 * places), configured by its data configuration, and Typeahead, whose init configures one and
 * whose suggestions come through it.
 */
public class TypeaheadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one record with the given record type, centroid and name field. It always adds
     * AREA_NAME_3 SPRINGFIELD, so every record shares that area.
     */
    private static SimpleStreetAddress place(int type, double x, double y, String name, int field) {
        SimpleStreetAddress a = new SimpleStreetAddress();
        a.setRecordType(type);
        a.setCentroid(x, y);
        a.addField(field, name);
        a.addField(AddressMetaData.AREA_NAME_3, "SPRINGFIELD");
        return a;
    }

    @Test
    public void suggestsAndFindsNearestWithTheDefaultsOfItsConfiguration() throws Exception {
        AddressDictionaryBuilder builder = new AddressDictionaryBuilder(new Properties());
        builder.addAddress(place(16, 10.0, 50.0, "MAIN STREET", AddressMetaData.STREET_NAME));
        builder.addAddress(place(16, 10.5, 50.5, "MAPLE AVENUE", AddressMetaData.STREET_NAME));
        AddressMetaData md = new AddressMetaData();
        md.setDataName("XXA streets");
        md.setCountry("XXA");
        File dictionary = folder.newFile("streets.dict");
        builder.build(dictionary, md);
        AddressDictionaryBuilder pois = new AddressDictionaryBuilder(new Properties());
        pois.addAddress(place(3, 10.001, 50.001, "CENTRAL CAFE", AddressMetaData.PLACE_NAME));
        pois.addAddress(place(3, 12.0, 52.0, "FAR HOTEL", AddressMetaData.PLACE_NAME));
        AddressMetaData poiMetaData = new AddressMetaData();
        poiMetaData.setDataName("XXA POI");
        poiMetaData.setCountry("XXA");
        // Marking the metadata as POI_DATA sets this dictionary apart from the streets one, which
        // keeps the default data type.
        poiMetaData.setDataType(AddressMetaData.POI_DATA);
        File poiDictionary = folder.newFile("poi.dict");
        pois.build(poiDictionary, poiMetaData);

        // the interactive geocoder takes its configuration folder, and the default preferences
        // in it, from the data configuration
        File config = folder.newFolder("config");
        // Sets maxCandidatesToReturn to 5, which leaves room for both MA streets.
        Files.write(new File(config, "interactivePreferences.xml").toPath(),
                "<preferences><maxCandidatesToReturn>5</maxCandidatesToReturn></preferences>".getBytes(StandardCharsets.UTF_8));
        File settings = new File(config, "JsonDataConfig.json");
        // Both dictionaries are listed as interactive data sets of XXA. config.location points the
        // geocoder at the folder holding interactivePreferences.xml.
        Files.write(settings.toPath(), ("{\"countries\":[{\"country\":\"XXA\",\"dataSets\":[{\"path\":\"" + dictionary.getPath()
                + "\",\"interactive\":true},{\"path\":\"" + poiDictionary.getPath() + "\",\"interactive\":true}]}],"
                + "\"config\":{\"config.location\":\"" + config.getPath() + "\"}}").getBytes(StandardCharsets.UTF_8));
        InteractiveGeocoder interactive = new InteractiveGeocoder(new JsonConfigurationImpl(settings));
        Address address = new GeocodeAddress();
        address.setMainAddressLine("MA");
        address.setCountry("XXA");
        // both streets begin with MA: the configured defaults return both, the built-in ones one
        assertEquals(2, interactive.suggest(address, null).getCandidates().size());
        // The point lies 0.0001 from CENTRAL CAFE in each axis, while FAR HOTEL is 2 degrees away
        // in each, so only the cafe is expected.
        Response nearest = interactive.findNearest(10.0011, 50.0011, null);
        assertEquals(1, nearest.getCandidates().size());
        assertEquals("CENTRAL CAFE", nearest.getCandidates().get(0).getPlaceName());

        Typeahead typeahead = new Typeahead();
        // Typeahead is given only the two dictionary paths for XXA and builds its own
        // configuration from them.
        typeahead.init(Collections.singletonMap("XXA", Arrays.asList(dictionary.getPath(), poiDictionary.getPath())));
        assertEquals(Collections.singletonList("XXA"), typeahead.getConfiguredCountries());
        HashMap<String, String> input = new HashMap<String, String>();
        input.put("AddressLine1", "MAP");
        input.put("Country", "XXA");
        // MAP is a prefix of MAPLE AVENUE but not of MAIN STREET, so exactly one suggestion comes
        // back, keyed AddressLine1.
        List<HashMap<String, Object>> suggested = typeahead.suggest(new HashMap<String, Object>(), input);
        assertEquals(1, suggested.size());
        assertEquals("MAPLE AVENUE", suggested.get(0).get("AddressLine1"));
    }
}
