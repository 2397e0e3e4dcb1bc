package com.zalberio.mapmarker.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.CHE.CHEEngineTest;
import com.zalberio.mapmarker.FIN.FINEngineTest;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.server.stub.MMJStandInServer;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MMJClient over HTTP against the stand-in server, which geocodes the made-up cgge country XXA
 * and made-up places of FIN and CHE from dictionaries built here.
 */
public class MMJClientTest {

	/**
	 * The folder lives for the whole class, so the built dictionaries stay on disk while the
	 * server answers every test.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static MMJStandInServer s_server;

	private static String s_url;

	@BeforeClass
	public static void startServer() throws Exception {
		File raw = s_folder.newFolder("raw");
		// One segment of Main Street: left numbers 1 to 19, right numbers 2 to 20, postcode 10001,
		// city Testville, drawn along x from 10.000 to 10.002 at y 50. The address and place tests
		// below depend on these values.
		String csv = "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
				+ "1,Main Street,,1,19,2,20,3,2,10001,Testville,\"LINESTRING (10.000 50.000, 10.002 50.000)\"\n";
		// The file name has to fit the file_name pattern xxa_streets_*.csv given to the builder
		// below.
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
		// Writes the dictionary to output_file; it has to exist before its path is registered for
		// XXA on the next line.
		DataBuilder.build(prop);
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("XXA",
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.getPath() }));
		CGGEHandler.reset("XXA");
		for (String country : new String[] { "FIN", "CHE" }) {
			File root = s_folder.newFolder(country);
			// Each country gets its own folder; the helper returns the dictionary it built there,
			// and that path is registered just as for XXA.
			File built = country.equals("FIN") ? FINEngineTest.buildDictionary(root) : CHEEngineTest.buildDictionary(root);
			DataManagerSettingsProvider.getInstance().setSettingsForCountry(country,
					DataManagerSettingsProvider.convertPathsToSettings(new String[] { built.getPath() }));
		}
		s_server = new MMJStandInServer();
		s_server.start(0);
		// Built from the port the server reports after starting with 0, so the tests do not depend
		// on a fixed port.
		s_url = "http://localhost:" + s_server.getPort() + "/mapmarker20/servlet/mapmarker";
	}

	@AfterClass
	public static void stopServer() {
		// Runs once after all tests, since the one server is shared by all of them.
		s_server.stop();
	}

	private static Address address(String main, String city) {
		// All XXA test addresses are given without a postcode.
		return address("XXA", main, null, city);
	}

	private static Address address(String country, String main, String postcode, String city) {
		Address address = new AddressImpl();
		address.setCountry(country);
		address.setMainAddress(main);
		address.setPostCode1(postcode);
		// The city always goes into area name 3; a null argument leaves that field null.
		address.setAreaName3(city);
		return address;
	}

	/** Address, postal, geographic and browse geocodes of FIN and CHE places come back as the engine gives them. */
	@Test
	public void geocodesFinnishAndSwissPlacesAsTheEngineDoes() throws Exception {
		MMJClient client = new MMJClient(s_url);
		MMJEngine engine = new MMJEngine();
		String[][] requests = { { "0", "FIN", "Koivutie 3", "00990", "Kuusela" }, { "1", "FIN", null, "00990", null },
				{ "4", "FIN", null, null, "Kuusela" }, { "6", "FIN", "Koi", null, "Kuusela" },
				{ "0", "CHE", "Lindenweg 5", "3999", "Chalberhausen" }, { "1", "CHE", null, "3999", null },
				{ "4", "CHE", null, null, "Chalberhausen" }, { "6", "CHE", "Lin", "3999", "Chalberhausen" } };
		for (String[] r : requests) {
			int type = Integer.parseInt(r[0]);
			Address address = address(r[1], r[2], r[3], r[4]);
			// The local engine's first candidate is the reference that each HTTP answer must
			// reproduce.
			CandidateAddress local = engine.geocode(type, address, new GeocodeConstraints()).candidateAt(0);
			ClientGeocodeResponse response = client.geocode(type, address, new GeocodeConstraints());
			// Exactly one candidate is expected over HTTP for every request. The failure message
			// is the main address, which is null for the postal and geographic requests.
			assertEquals(r[2], 1, response.candidateCount());
			CandidateAddress sent = response.candidateAt(0);
			// Street text, location text and precision are joined into one string, so a mismatch
			// shows all three at once.
			assertEquals(local.getFormattedStreetAddress() + ", " + local.getFormattedLocationAddress() + " @" + local.getLocationPrecision(),
					sent.getFormattedStreetAddress() + ", " + sent.getFormattedLocationAddress() + " @" + sent.getLocationPrecision());
			assertEquals(local.getMainAddress(), sent.getMainAddress());
			// Type 6 answers are compared only on text, main address and precision; the other
			// types must also give the same coordinates to within 1e-9.
			if (type != 6) {
				assertEquals(local.getLocation().x, sent.getLocation().x, 1e-9);
				assertEquals(local.getLocation().y, sent.getLocation().y, 1e-9);
			}
		}
		// dictionaries are numbered from 1
		IDictionarySearchOrder local = engine.getDictionaryInformation("FIN", new GeocodeConstraints());
		// The client is given null constraints while the engine gets default ones; the test
		// expects the same single FIN dictionary either way.
		IDictionarySearchOrder order = client.getDictionaryInformation("FIN", null);
		assertEquals(1, order.getDictionaryCount());
		assertEquals(local.getDictionaryDescription(1), order.getDictionaryDescription(1));
		assertEquals(local.getSearchOrderForDictionary(1), order.getSearchOrderForDictionary(1));
		assertTrue(order.isDictionaryAvailableForSearch(1));
		assertFalse(order.isUserDictionary(1));
	}

	@Test
	public void geocodesAnAddressAndAPlaceOverHttp() throws Exception {
		assertTrue(new MMJClient(s_url).ping());
		ClientGeocodeResponse response = new MMJClient(s_url).geocode(0, address("7 Main Street", "Testville"), null);
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Main Street", cand.getMainAddress());
		// The house number 7 comes back apart from the street name.
		assertEquals("7", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());
		// Number 7 on the left side, whose range is 1 to 19, lies (7 - 1) / (19 - 1) = 1/3 of the
		// way along the segment. So x = 10.0 + 0.002 / 3, about 10.000667, and the precision must
		// say the point was interpolated.
		assertEquals(10.0 + 0.002 / 3, cand.getLocationPoint().getX(), 1e-9);
		assertEquals(CandidateAddress.STREET_LEVEL_INTERPOLATED, cand.getLocationPrecision());

		// Static form with the URL last; a type 4 request with only the city gives back the place
		// with area-name-3 precision.
		cand = MMJClient.geocode(4, address(null, "Testville"), new GeocodeConstraints(), s_url).candidateAt(0);
		assertEquals("Testville", cand.getAreaName3());
		assertEquals(CandidateAddress.GEOGRAPHIC_AREANAME3, cand.getLocationPrecision());
	}

	@Test
	public void answersTheServerQueriesAsTheEngineDoes() throws Exception {
		MMJClient client = new MMJClient(s_url);
		IGeocodeConstraints constraints = client.getConstraintsFromServer();
		// The constraints the server sends must carry the default maximum candidate count.
		assertEquals(new GeocodeConstraints().getMaxCandidates(), constraints.getMaxCandidates());

		MMJEngine engine = new MMJEngine();
		VersionDescriptor versions = client.getSupportedVersions();
		assertEquals(engine.getSupportedVersions().getCoreVersion(), versions.getCoreVersion());
		// Only the number of supported countries is compared, not the countries themselves.
		assertEquals(engine.getSupportedVersions().getSupportedCountries().length, versions.getSupportedCountries().length);
		String[] licence = engine.getLicenseInformation();
		String[] sent = client.getLicenseInformation();
		assertEquals(licence.length, sent.length);
		for (int i = 0; i < licence.length; i++) {
			// the client trims each entry
			assertEquals(licence[i].trim(), sent[i]);
		}

		// the engine's error for a country it has no geocoder for comes back through the reply
		try {
			client.getDictionaryInformation("ZZZ", null);
			fail("dictionaries of ZZZ");
		} catch (MapMarkerException e) {
			assertEquals(2301, e.getCode());
		}
	}

	@Test
	public void engineErrorsAndBadUrlsReachTheCaller() throws Exception {
		try {
			// The engine refuses type 2 with code 2303, and the client raises it as a
			// MapMarkerException with the same code.
			new MMJClient(s_url).geocode(2, address("7 Main Street", "Testville"), null);
			fail("type 2 geocoded");
		} catch (MapMarkerException e) {
			assertEquals(2303, e.getCode());
		}
		try {
			// A string that is not a URL makes the client raise MapMarkerClientException with code
			// 2400, not the engine's exception type.
			MMJClient.geocode(0, address("7 Main Street", null), null, "no url");
			fail("bad URL accepted");
		} catch (MapMarkerClientException e) {
			assertEquals(2400, e.getCode());
		}
		int closedPort;
		// A socket on port 0 gets a free port and try-with-resources closes it at once, so nothing
		// is expected to listen there afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String nowhere = "http://localhost:" + closedPort + "/";
		// The static ping reports the unreachable server as false rather than throwing, while
		// geocode against it raises code 2404.
		assertFalse(MMJClient.ping(nowhere));
		try {
			new MMJClient(nowhere).geocode(0, address("7 Main Street", null), null);
			fail("no server answered");
		} catch (MapMarkerClientException e) {
			assertEquals(2404, e.getCode());
		}
	}
}
