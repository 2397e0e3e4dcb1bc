/*
 * Builds a street dictionary for the made-up country XXA from three CSV rows once for the class,
 * then geocodes through MMJEngine and checks the candidates, their precision and their
 * interpolated coordinates. The static temporary folder is shared by all the tests. build writes a
 * country's CSV into a new subfolder, runs DataBuilder, registers the output file as that
 * country's only dictionary and resets the factory's data manager, so it has to run before any
 * lookup for that country. The geocode helper fills the country, main address, area name 3 and
 * post code 1 and calls the engine. The region test builds a second country, XXR, inside its own
 * test in the same way.
 */
package com.zalberio.mapmarker.cgge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodableAddressFactory;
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

	/**
	 * A class rule, so the folder and the dictionary built into it last until every test in the
	 * class has run.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	@BeforeClass
	public static void buildDictionary() throws Exception {
		// Main Street ends at 10.002 50.000, where Oak Avenue starts, which gives the intersection
		// test its one meeting point; Maple Road lies apart in Otherton with post code 10002. The
		// geometries are quoted because the WKT holds commas.
		build("XXA", "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
				+ "1,Main Street,,1,19,2,20,3,2,10001,Testville,\"LINESTRING (10.000 50.000, 10.002 50.000)\"\n"
				+ "2,Oak Avenue,,1,9,2,10,3,2,10001,Testville,\"LINESTRING (10.002 50.000, 10.002 50.002)\"\n"
				+ "3,Maple Road,,1,9,1,9,3,3,10002,Otherton,\"LINESTRING (10.010 50.010, 10.012 50.010)\"\n");
	}

	/** Builds the country's dictionary from the CSV text with the DataBuilder and points the engine at it. */
	private static void build(String country, String csv) throws Exception {
		// A fresh subfolder on each call keeps one country's CSV and dictionary from overwriting
		// another's, since both use fixed file names.
		File raw = s_folder.newFolder();
		Files.write(new File(raw, "streets_1.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));
		File dictionary = new File(raw, country + ".adr");
		Properties prop = new Properties();
		prop.setProperty("country", country);
		prop.setProperty("dataName", "streets");
		prop.setProperty("dataProviderName", "test");
		// The geometry is in longitude and latitude degrees, which the metre distances in the
		// reverse geocoding test are measured against.
		prop.setProperty("coordinate_system", "epsg:4326");
		prop.setProperty("file_folder", raw.getPath());
		prop.setProperty("file_name", "streets_*.csv");
		prop.setProperty("output_file", dictionary.getPath());
		DataBuilder.build(prop);
		// Comes after the build, because it points the country's settings at the file the build
		// just wrote.
		DataManagerSettingsProvider.getInstance().setSettingsForCountry(country,
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.getPath() }));
		// Reset after the settings are replaced, so the country's data manager is set up again
		// from the new dictionary path.
		GeocodableAddressFactory.resetDataManager(country, new GeocodeConstraints());
	}

	/**
	 * Address fields passed as null stay unset; the tests pass type 0 with a street line and type
	 * 4 with only an area name.
	 */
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
		// Exactly one candidate, because only Main Street in Testville with post code 10001 fits
		// the request.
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
		// On the even range 2-10, (8 - 2) / (10 - 2) = 6/8 of Oak Avenue's 0.002-degree northward
		// run gives y 50.0015; no post code is given here.
		assertEquals(50.0 + 0.002 * 6 / 8, cand.getLocationPoint().getY(), 1e-9);

		// a number on no range gives the street itself, not a close match
		cand = geocode(0, "99 Main Street", "Testville", null).candidateAt(0);
		// 99 lies beyond the ranges of both sides (1-19 and 2-20), so the street cannot
		// interpolate a point for it.
		assertEquals(CandidateAddress.STREET_LEVEL_SHAPE_PATH, cand.getLocationPrecision());
		assertFalse(cand.isCloseMatch());

		// No street word matches Elm, so the response is empty rather than holding a poor match.
		assertEquals(0, geocode(0, "5 Elm Street", "Testville", null).candidateCount());
	}

	@Test
	public void aPostCodeOneDigitOffDoesNotMatch() throws Exception {
		// 10011 differs from Main Street's 10001 in one digit: the street is still found, but the
		// post code is not counted as a match and the candidate is not a close match.
		CandidateAddress cand = geocode(0, "7 Main Street", "Testville", "10011").candidateAt(0);
		assertFalse(cand.doesPostalCode1Match());
		assertFalse(cand.isCloseMatch());
	}

	@Test
	public void listsTheDictionariesOfTheCountry() throws Exception {
		// One .adr path was registered for XXA, so one dictionary is listed; at index 1 it is
		// first in search order and not a user dictionary.
		IDictionarySearchOrder order = new MMJEngine().getDictionaryInformation("XXA", new GeocodeConstraints());
		assertEquals(1, order.getDictionaryCount());
		assertEquals(1, order.getSearchOrderForDictionary(1));
		assertFalse(order.isUserDictionary(1));
	}

	@Test
	public void geocodesAnIntersection() throws Exception {
		// The ampersand joins two street names, and no city or post code narrows the search.
		ClientGeocodeResponse response = geocode(0, "Main Street & Oak Avenue", null, null);
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals(CandidateAddress.STREET_LEVEL_INTERSECTION, cand.getLocationPrecision());
		// 10.002 50.000 is both the end point of Main Street and the start point of Oak Avenue.
		assertEquals(10.002, cand.getLocationPoint().getX(), 1e-9);
		assertEquals(50.0, cand.getLocationPoint().getY(), 1e-9);
	}

	@Test
	public void geocodesAGeographicName() throws Exception {
		// Only area name 3 is set, so the match is on the town rather than on a street.
		ClientGeocodeResponse response = geocode(4, null, "Otherton", null);
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Otherton", cand.getAreaName3());
		assertEquals(CandidateAddress.GEOGRAPHIC_AREANAME3, cand.getLocationPrecision());
		// Otherton's only street, Maple Road, runs from x 10.010 to 10.012, and the point found
		// lies at its midpoint, 10.011.
		assertEquals(10.011, cand.getLocationPoint().getX(), 1e-9);
	}

	@Test
	public void geocodesARegionOnceAtTheExtentOfItsTowns() throws Exception {
		// XXR maps REGION to AreaName1: North holds two towns
		build("XXR", "ID,STREET,PC,CITY,REGION,GEOM\n"
				+ "1,Main Street,10001,Northtown,North,\"LINESTRING (10.0 50.0, 10.002 50.0)\"\n"
				+ "2,High Street,10002,Upperby,North,\"LINESTRING (10.1 50.1, 10.102 50.1)\"\n"
				+ "3,Low Road,20001,Southby,South,\"LINESTRING (11.0 49.0, 11.002 49.0)\"\n");
		// North's two streets span x 10.0-10.102 and y 50.0-50.1, so the centre of that extent is
		// 10.051, 50.05; Southby's Low Road is left out.
		Address address = new AddressImpl();
		address.setCountry("XXR");
		address.setAreaName1("North");
		ClientGeocodeResponse response = new MMJEngine().geocode(4, address, new GeocodeConstraints());
		// Two towns share the region, yet the response holds a single candidate for it.
		assertEquals(1, response.candidateCount());
		assertEquals(10.051, response.candidateAt(0).getLocationPoint().getX(), 1e-9);
		assertEquals(50.05, response.candidateAt(0).getLocationPoint().getY(), 1e-9);
	}

	@Test
	public void reverseGeocodesToTheNearestStreetsWithinTheDistance() throws Exception {
		// about 11 m north of Main Street, 100 m from Oak Avenue
		ReverseGeocodeLocation location = new ReverseGeocodeLocation(new DirectPosition(10.0006, 50.0001), null,
				new Length(150, LinearUnit.METER));
		// The point lies within Main Street's x range, so its nearest point is straight south at
		// 10.0006, 50.0; Oak Avenue, at x 10.002, is 0.0014 degrees of longitude away.
		ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("XXA", location, new ReverseGeocodeConstraints());
		assertEquals(2, response.candidateCount());
		assertEquals("Main Street", response.candidateAt(0).getMainAddress());
		assertEquals(10.0006, response.candidateAt(0).getLocationPoint().getX(), 1e-9);
		assertEquals(50.0, response.candidateAt(0).getLocationPoint().getY(), 1e-9);
		assertEquals("Oak Avenue", response.candidateAt(1).getMainAddress());

		// The same location object is reused with a 50 m radius, which keeps Main Street inside
		// and leaves Oak Avenue outside.
		location.setDistance(new Length(50, LinearUnit.METER));
		assertEquals(1, new MMJEngine().reverseGeocode("XXA", location, new ReverseGeocodeConstraints()).candidateCount());
	}
}
