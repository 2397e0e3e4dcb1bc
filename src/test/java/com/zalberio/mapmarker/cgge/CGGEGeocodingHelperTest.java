/*
 * Builds an ITA dictionary once for the class, with two streets named Via Roma and Via Dante. One
 * Via Roma is in Milano with post code 20121 and the other in Roma with 00184, and Via Dante is in
 * Milano. Three tests go through MMJEngine using an address helper shaped like the other engine
 * tests. The last test drives the geographic helper directly against ITA's DataManager, which is
 * only usable after the class setup has built and registered the dictionary.
 */
package com.zalberio.mapmarker.cgge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through MMJEngine, ITA geocodes through the helpers its configuration names: the street
 * helper's tries (post code area first, then the area names) and the geographic helper's area
 * cases; on a dictionary built by the DataBuilder.
 */
public class CGGEGeocodingHelperTest {

	/**
	 * Shared by all the tests; the dictionary written into it is built once in the class setup.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	@BeforeClass
	public static void build() throws Exception {
		File raw = s_folder.newFolder();
		Files.write(new File(raw, "streets_1.csv").toPath(),
				("ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
						+ "1,Via Roma,,1,9,2,10,3,2,20121,Milano,\"LINESTRING (9.18 45.46, 9.19 45.46)\"\n"
						+ "2,Via Roma,,1,9,2,10,3,2,00184,Roma,\"LINESTRING (12.49 41.89, 12.50 41.89)\"\n"
						+ "3,Via Dante,,1,9,2,10,3,2,20121,Milano,\"LINESTRING (9.18 45.47, 9.19 45.47)\"\n")
						.getBytes(StandardCharsets.UTF_8));
		Properties prop = new Properties();
		prop.setProperty("country", "ITA");
		prop.setProperty("dataName", "streets");
		prop.setProperty("dataProviderName", "test");
		prop.setProperty("coordinate_system", "epsg:4326");
		prop.setProperty("file_folder", raw.getPath());
		prop.setProperty("file_name", "streets_*.csv");
		String path = new File(raw, "ITA.adr").getPath();
		prop.setProperty("output_file", path);
		DataBuilder.build(prop);
		// The built file becomes ITA's dictionary, and the reset that follows sets the factory's
		// data manager up again from it.
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("ITA",
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { path }));
		GeocodableAddressFactory.resetDataManager("ITA", new GeocodeConstraints());
	}

	private static ClientGeocodeResponse geocode(int type, String main, String city, String postCode) throws Exception {
		Address address = new AddressImpl();
		address.setCountry("ITA");
		address.setMainAddress(main);
		address.setAreaName3(city);
		address.setPostCode1(postCode);
		return new MMJEngine().geocode(type, address, new GeocodeConstraints());
	}

	@Test
	public void streetHelperFindsTheStreetInThePostCodeArea() throws Exception {
		// The post code 20121 picks the Milano Via Roma out of the two streets of that name, with
		// no city given.
		ClientGeocodeResponse response = geocode(0, "Via Roma 5", null, "20121");
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Via Roma", cand.getMainAddress());
		assertEquals("Milano", cand.getAreaName3());
		assertTrue(cand.isCloseMatch());
	}

	@Test
	public void streetHelperFallsBackToTheAreaNameWhenThePostCodeIsUnknown() throws Exception {
		// 99999 is in no record, so the post code try finds nothing and the area name Roma decides
		// between the two streets.
		ClientGeocodeResponse response = geocode(0, "Via Roma 5", "Roma", "99999");
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Via Roma", cand.getMainAddress());
		assertEquals("Roma", cand.getAreaName3());
	}

	@Test
	public void geographicHelperFindsAMisspeltAreaName() throws Exception {
		// Milana is one letter off Milano, and only area name 3 is set, as in the other type 4
		// lookups.
		ClientGeocodeResponse response = geocode(4, null, "Milana", null);
		assertEquals(1, response.candidateCount());
		assertEquals("Milano", response.candidateAt(0).getAreaName3());
		assertEquals(CandidateAddress.GEOGRAPHIC_AREANAME3, response.candidateAt(0).getLocationPrecision());
	}

	@Test
	public void geographicHelperEndsItsCasesWhenNoAreaMatches() throws Exception {
		CGGEGeographicGeocodingHelper helper = new CGGEGeographicGeocodingHelper();
		helper.init("ITA", null);
		// A parsed address that holds only area name 3, NAPOLI, a city with no record in the
		// dictionary.
		ParsedAddress parsed = new ParsedAddress("ITA", null);
		parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, new AddressWord[] { new AddressWord("NAPOLI") });
		// The cast selects the constructor that takes IConstraints when passing null.
		GeocodeOptions options = new GeocodeOptions((com.zalberio.mapmarker.IConstraints) null);
		// The search uses ITA's DataManager, loaded by the class setup; with no area found it
		// returns null and the helper reports no tries left.
		InternalCandidateList list = helper.searchNextCase(DataManager.getInstance("ITA"), parsed, options, null);
		assertNull(list);
		assertTrue(!helper.hasMoreTries());
	}
}
