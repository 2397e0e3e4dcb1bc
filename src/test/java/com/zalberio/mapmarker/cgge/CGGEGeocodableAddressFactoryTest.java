package com.zalberio.mapmarker.cgge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through MMJEngine, geocodes addresses of the made-up country XXA, which has no module of its
 * own and so falls to cgge, against a dictionary built from a small CSV file.
 */
public class CGGEGeocodableAddressFactoryTest {

	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	@BeforeClass
	public static void buildDictionary() throws Exception {
		File raw = s_folder.newFolder("raw");
		String csv = "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
				+ "1,Main Street,,1,19,2,20,3,2,10001,Testville,\"LINESTRING (10.000 50.000, 10.002 50.000)\"\n"
				+ "2,Oak Avenue,,1,9,2,10,3,2,10001,Testville,\"LINESTRING (10.002 50.000, 10.002 50.002)\"\n"
				+ "3,Maple Road,,1,9,1,9,3,3,10002,Otherton,\"LINESTRING (10.010 50.010, 10.012 50.010)\"\n";
		Files.write(new File(raw, "xxa_streets_1.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));
		File dictionary = new File(s_folder.getRoot(), "XXA.adr");
		Properties prop = new Properties();
		prop.setProperty("country", "XXA");
		prop.setProperty("dataName", "streets");
		prop.setProperty("dataProviderName", "test");
		prop.setProperty("coordinate_system", "epsg:4326");
		prop.setProperty("file_folder", raw.getPath());
		prop.setProperty("file_name", "xxa_streets_*.csv");
		prop.setProperty("output_file", dictionary.getPath());
		DataBuilder.build(prop);
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("XXA",
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.getPath() }));
		CGGEHandler.reset("XXA");
	}

	private static ClientGeocodeResponse geocode(int type, String main, String city, String postCode) throws Exception {
		Address address = new AddressImpl();
		address.setCountry("XXA");
		address.setMainAddress(main);
		address.setAreaName3(city);
		address.setPostCode1(postCode);
		return new MMJEngine().geocode(type, address, new GeocodeConstraints());
	}

	@Test
	public void geocodesAddressesSomeMisspeltAndMissesAnUnknownStreet() throws Exception {
		ClientGeocodeResponse response = geocode(0, "7 Main Street", "Testville", "10001");
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Main Street", cand.getMainAddress());
		assertEquals("7", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());
		// 7 lies a third of the way along the odd range 1-19
		assertEquals(10.0 + 0.002 / 3, cand.getLocationPoint().getX(), 1e-9);
		assertEquals(CandidateAddress.STREET_LEVEL_INTERPOLATED, cand.getLocationPrecision());

		// misspelt street, even side
		cand = geocode(0, "8 Oak Avenu", "Testville", null).candidateAt(0);
		assertEquals("Oak Avenue", cand.getMainAddress());
		assertEquals("8", cand.getAddressNumber());
		assertEquals(50.0 + 0.002 * 6 / 8, cand.getLocationPoint().getY(), 1e-9);

		// a number on no range gives the street itself, not a close match
		cand = geocode(0, "99 Main Street", "Testville", null).candidateAt(0);
		assertEquals(CandidateAddress.STREET_LEVEL_SHAPE_PATH, cand.getLocationPrecision());
		assertFalse(cand.isCloseMatch());

		assertEquals(0, geocode(0, "5 Elm Street", "Testville", null).candidateCount());
	}

	@Test
	public void listsTheDictionariesOfTheCountry() throws Exception {
		IDictionarySearchOrder order = new MMJEngine().getDictionaryInformation("XXA", new GeocodeConstraints());
		assertEquals(1, order.getDictionaryCount());
		assertEquals(1, order.getSearchOrderForDictionary(1));
		assertFalse(order.isUserDictionary(1));
	}

	@Test
	public void geocodesAnIntersection() throws Exception {
		ClientGeocodeResponse response = geocode(0, "Main Street & Oak Avenue", null, null);
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals(CandidateAddress.STREET_LEVEL_INTERSECTION, cand.getLocationPrecision());
		assertEquals(10.002, cand.getLocationPoint().getX(), 1e-9);
		assertEquals(50.0, cand.getLocationPoint().getY(), 1e-9);
	}

	@Test
	public void geocodesAGeographicName() throws Exception {
		ClientGeocodeResponse response = geocode(4, null, "Otherton", null);
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Otherton", cand.getAreaName3());
		assertEquals(CandidateAddress.GEOGRAPHIC_AREANAME3, cand.getLocationPrecision());
		assertEquals(10.011, cand.getLocationPoint().getX(), 1e-9);
	}

	@Test
	public void reverseGeocodesToTheNearestStreetsWithinTheDistance() throws Exception {
		// about 11 m north of Main Street, 100 m from Oak Avenue
		ReverseGeocodeLocation location = new ReverseGeocodeLocation(new DirectPosition(10.0006, 50.0001), null,
				new Length(150, LinearUnit.METER));
		ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("XXA", location, new ReverseGeocodeConstraints());
		assertEquals(2, response.candidateCount());
		assertEquals("Main Street", response.candidateAt(0).getMainAddress());
		assertEquals(10.0006, response.candidateAt(0).getLocationPoint().getX(), 1e-9);
		assertEquals(50.0, response.candidateAt(0).getLocationPoint().getY(), 1e-9);
		assertEquals("Oak Avenue", response.candidateAt(1).getMainAddress());

		location.setDistance(new Length(50, LinearUnit.METER));
		assertEquals(1, new MMJEngine().reverseGeocode("XXA", location, new ReverseGeocodeConstraints()).candidateCount());
	}
}
