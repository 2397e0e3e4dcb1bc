package com.pb.addressing.gta.api;

import static org.junit.Assert.assertEquals;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Response;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.builder.AddressDictionaryBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Typeahead.init configures the interactive geocoder over a type-ahead dictionary of the made-up
 * country XXA (streets and places); its suggestions and nearest places come through InteractiveGeocoder and its adapter.
 */
public class TypeaheadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static SimpleStreetAddress place(int type, double x, double y, String name, int field) {
        SimpleStreetAddress a = new SimpleStreetAddress();
        a.setRecordType(type);
        a.setCentroid(x, y);
        a.addField(field, name);
        a.addField(AddressMetaData.AREA_NAME_3, "SPRINGFIELD");
        return a;
    }

    @Test
    public void suggestsAndFindsNearestThroughTheInteractiveGeocoder() throws Exception {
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
        poiMetaData.setDataType(AddressMetaData.POI_DATA);
        File poiDictionary = folder.newFile("poi.dict");
        pois.build(poiDictionary, poiMetaData);

        // the host names the configuration folder (default preferences are read from it)
        System.setProperty("config.location", folder.newFolder("config").getPath());
        Typeahead typeahead = new Typeahead();
        typeahead.init(Collections.singletonMap("XXA", Arrays.asList(dictionary.getPath(), poiDictionary.getPath())));

        Address address = new GeocodeAddress();
        address.setMainAddressLine("MAP");
        address.setCountry("XXA");
        Response suggested = typeahead.typeaheadEngine.suggest(address, null);
        assertEquals(1, suggested.getCandidates().size());
        assertEquals("MAPLE AVENUE", suggested.getCandidates().get(0).getFormattedStreetAddress());

        Response nearest = typeahead.typeaheadEngine.findNearest(10.0011, 50.0011, null);
        assertEquals(1, nearest.getCandidates().size());
        assertEquals("CENTRAL CAFE", nearest.getCandidates().get(0).getPlaceName());
    }
}
