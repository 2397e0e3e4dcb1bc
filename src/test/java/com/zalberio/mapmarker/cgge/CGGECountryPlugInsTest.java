/*
 * Each test writes CSV street rows into fresh temporary folders and builds one cgge dictionary per
 * data set with DataBuilder. It registers the resulting files as the country's data and resets the
 * country's data manager. It then geocodes or reverse geocodes through MMJEngine and checks the
 * candidates. build must run before a test's geocode calls, because the settings it makes are what
 * the engine searches. A country built again in a later test gets a new set of files. The geocode
 * helpers differ only in which address fields they fill, and they leave the rest null.
 */
package com.zalberio.mapmarker.cgge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.HKG.parser.HKG_ZH_Parser;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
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
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through MMJEngine, geocodes addresses of cgge countries whose configuration names their own
 * plug-ins: THA (parser and matcher, and the Thai ones for a Thai data set), POL and GBR
 * (convertor), MEX (candidate filter), AUT, PRT and KOR (parser and matcher) and HKG (parsers by
 * script).
 */
public class CGGECountryPlugInsTest {

	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	/**
	 * Sets the column order of every data set: left and right house number ranges with their
	 * parity, then post code, city and a WKT geometry. The geometry is quoted because it contains
	 * commas. Tests that need more columns derive their header from this one with replace.
	 */
	private static final String HEADER = "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n";

	/** Builds one dictionary per CSV text (the language of each given beside it) for the country. */
	private static void build(String country, String[] csvs, String[] languages) throws Exception {
		build(country, HEADER, csvs, languages);
	}

	/** settings[i] holds the further build settings of data set i: key=value pairs split by ';'. */
	private static void build(String country, String header, String[] csvs, String[] languages, String... settings)
			throws Exception {
		// Holds one output path per data set. All of them are handed to the settings together
		// after the loop.
		String[] paths = new String[csvs.length];
		for (int i = 0; i < csvs.length; i++) {
			// Uses a new folder per data set, so each build reads only its own streets_1.csv
			// through the streets_*.csv pattern.
			File raw = s_folder.newFolder();
			Files.write(new File(raw, "streets_1.csv").toPath(), (header + csvs[i]).getBytes(StandardCharsets.UTF_8));
			paths[i] = new File(raw, country + ".adr").getPath();
			Properties prop = new Properties();
			prop.setProperty("country", country);
			prop.setProperty("dataName", "streets");
			prop.setProperty("dataProviderName", "test");
			// A null language leaves the key unset rather than setting it to an empty value.
			if (languages[i] != null) {
				prop.setProperty("language", languages[i]);
			}
			// Extra settings apply only to data sets that have an entry. Each pair is split at its
			// first '=', so a value may contain '=' but not ';'. For example,
			// additional_fields=LONGITUDE_BNG_X,LATITUDE_BNG_Y sets additional_fields to the two
			// column names.
			for (String setting : i < settings.length ? settings[i].split(";") : new String[0]) {
				prop.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
			}
			// The fixed keys below are set after the extra settings, so an extra setting with the
			// same key is overwritten.
			prop.setProperty("coordinate_system", "epsg:4326");
			prop.setProperty("file_folder", raw.getPath());
			prop.setProperty("file_name", "streets_*.csv");
			prop.setProperty("output_file", paths[i]);
			DataBuilder.build(prop);
		}
		// Registers the files of every data set of this call under the country at once.
		DataManagerSettingsProvider.getInstance().setSettingsForCountry(country,
				DataManagerSettingsProvider.convertPathsToSettings(paths));
		// registers the country with the engine when it started before the settings were made
		GeocodableAddressFactory.resetDataManager(country, new GeocodeConstraints());
	}

	/**
	 * Geocodes with default constraints and no separate house number.
	 */
	private static ClientGeocodeResponse geocode(String country, String main, String city, String postCode) throws Exception {
		return geocode(country, main, city, postCode, new GeocodeConstraints());
	}

	private static ClientGeocodeResponse geocode(String country, String main, String city, String postCode,
			GeocodeConstraints constraints) throws Exception {
		return geocode(country, main, null, city, postCode, constraints);
	}

	/**
	 * Fills the number, country, main address, city as area name 3 and post code 1, any of which
	 * may be null. The number is passed separately when the main address holds only the street.
	 */
	private static ClientGeocodeResponse geocode(String country, String main, String number, String city, String postCode,
			GeocodeConstraints constraints) throws Exception {
		Address address = new AddressImpl();
		address.setAddressNumber(number);
		address.setCountry(country);
		address.setMainAddress(main);
		address.setAreaName3(city);
		address.setPostCode1(postCode);
		return new MMJEngine().geocode(0, address, constraints);
	}

	@Test
	public void geocodesThailandThroughItsParsersAndMatchersInBothLanguages() throws Exception {
		// The second data set is marked th and has no city, so its request gives only a post code.
		build("THA", new String[] {
				"1,Sukhumvit Road,,1,9,2,10,3,2,10110,Bangkok,\"LINESTRING (100.0 13.7, 100.008 13.7)\"\n",
				"1,\u0e16\u0e19\u0e19 \u0e1e\u0e23\u0e30\u0e23\u0e32\u0e21,,1,9,2,10,3,2,10330,,\"LINESTRING (100.5 13.7, 100.5 13.708)\"\n" },
				new String[] { null, "th" });
		// THA_Parser splits the plot number 12 off "12/3": the house number is 3
		ClientGeocodeResponse response = geocode("THA", "12/3 Sukhumvit Road", "Bangkok", "10110");
		assertEquals(1, response.candidateCount());
		CandidateAddress cand = response.candidateAt(0);
		assertEquals("Sukhumvit Road", cand.getMainAddress());
		assertEquals("3", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());
		// The left range 1 to 9 runs from x 100.0 to 100.008, so number 3 lies a quarter of the
		// way along: 100.0 + (3-1)/(9-1) * 0.008 = 100.002.
		assertEquals(100.002, cand.getLocationPoint().getX(), 1e-9);

		// THA_TH_Parser parts the road type from the name it is written onto
		response = geocode("THA", "5 \u0e16\u0e19\u0e19\u0e1e\u0e23\u0e30\u0e23\u0e32\u0e21", null, "10330");
		assertEquals(1, response.candidateCount());
		cand = response.candidateAt(0);
		assertEquals("5", cand.getAddressNumber());
		// Number 5 in the range 1 to 9, along y 13.7 to 13.708, gives 13.7 + (5-1)/8 * 0.008 =
		// 13.704.
		assertEquals(13.704, cand.getLocationPoint().getY(), 1e-9);
		assertTrue(cand.isCloseMatch());
	}

	@Test
	public void polishCandidatesGetTheHyphenInTheirPostCode() throws Exception {
		// The data holds 00950 without a hyphen, and the candidate shows it as 00-950. The number
		// 5, written after the street, is split off.
		build("POL", new String[] { "1,Dluga,,1,9,2,10,3,2,00950,Warszawa,\"LINESTRING (21.0 52.2, 21.002 52.2)\"\n" },
				new String[] { null });
		CandidateAddress cand = geocode("POL", "Dluga 5", "Warszawa", null).candidateAt(0);
		assertEquals("00-950", cand.getPostCode1());
		assertEquals("5", cand.getAddressNumber());
	}

	@Test
	public void britishCandidatesAskedForInNationalGridTakeTheirStoredGridPoint() throws Exception {
		// The header gains two columns holding the British National Grid point, and
		// additional_fields makes the builder keep them.
		build("GBR", HEADER.replace("GEOM", "GEOM,LONGITUDE_BNG_X,LATITUDE_BNG_Y"), new String[] {
				"1,High Street,,1,9,2,10,3,2,SW1A,London,\"LINESTRING (-0.14 51.5, -0.13 51.5)\",529100,179600\n" },
				new String[] { null }, "additional_fields=LONGITUDE_BNG_X,LATITUDE_BNG_Y");
		GeocodeConstraints constraints = new GeocodeConstraints();
		// Asking for epsg:27700 makes the candidate take the stored 529100, 179600 instead of a
		// point placed along the longitude and latitude line.
		constraints.setClientCoordinateSystem("epsg:27700");
		CandidateAddress cand = geocode("GBR", "5 High Street", "London", null, constraints).candidateAt(0);
		assertEquals("epsg:27700", cand.getCoordSysString());
		assertEquals(529100, cand.getLocationPoint().getX(), 1e-9);
		assertEquals(179600, cand.getLocationPoint().getY(), 1e-9);
		assertEquals(16, cand.getLocationPrecision());
	}

	@Test
	public void mexicanFilterKeepsOneCloseStreetWhenNoRangeMatched() throws Exception {
		// Two Reforma streets in different areas are searched with no house number, so no range
		// can match. The first candidate is close and the second is not.
		build("MEX", new String[] { "1,Reforma,,1,9,2,10,3,2,06600,Juarez,\"LINESTRING (-99.16 19.42, -99.15 19.42)\"\n"
				+ "2,Reforma,,1,9,2,10,3,2,06500,Cuauhtemoc,\"LINESTRING (-99.17 19.43, -99.16 19.43)\"\n" },
				new String[] { null });
		ClientGeocodeResponse response = geocode("MEX", "Reforma", null, null);
		assertEquals(2, response.candidateCount());
		assertTrue(response.candidateAt(0).isCloseMatch());
		assertFalse(response.candidateAt(1).isCloseMatch());
	}

	@Test
	public void austrianRuralAddressTakesItsPlaceAsTheStreet() throws Exception {
		build("AUT", new String[] { "1,Hallstatt,,1,19,2,20,3,2,4830,Hallstatt,\"LINESTRING (13.64 47.56, 13.66 47.56)\"\n" },
				new String[] { null });
		// Only the number 12 and the town are given, with no main address. The candidate takes
		// Hallstatt, which is both the town and the street name in the data, as its street.
		CandidateAddress cand = geocode("AUT", null, "12", "Hallstatt", null, new GeocodeConstraints()).candidateAt(0);
		assertEquals("Hallstatt", cand.getMainAddress());
		assertEquals("12", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());
	}

	@Test
	public void hongKongAddressesGoToTheDataSetOfTheirScript() throws Exception {
		// The first data set has no language and the second is marked zh. Each request must match
		// the data set of its own script and give one candidate.
		build("HKG", new String[] {
				"1,Nathan Road,,1,199,2,200,3,2,,Kowloon,\"LINESTRING (114.17 22.30, 114.17 22.32)\"\n",
				"1,\u5f4c\u6566\u9053,,1,199,2,200,3,2,,,\"LINESTRING (114.17 22.30, 114.17 22.32)\"\n" },
				new String[] { null, "zh" });
		ClientGeocodeResponse response = geocode("HKG", "100 Nathan Road", null, null);
		assertEquals(1, response.candidateCount());
		assertEquals("Nathan Road", response.candidateAt(0).getMainAddress());

		response = geocode("HKG", "\u5f4c\u6566\u9053 101", null, null);
		assertEquals(1, response.candidateCount());
		assertEquals("\u5f4c\u6566\u9053", response.candidateAt(0).getMainAddress());
		assertEquals("101", response.candidateAt(0).getAddressNumber());
	}

	@Test
	public void aChinesePostAddressWithTheHongKongPrefixKeepsTheStreet() throws Exception {
		build("HKG", new String[] { "1,\u5f4c\u6566\u9053,,1,199,2,200,3,2,,,\"LINESTRING (114.17 22.30, 114.17 22.32)\"\n" },
				new String[] { "zh" });
		// The parser is run directly on an InputAddress, after the HKG dictionary has been built
		// from the zh data set alone.
		HKG_ZH_Parser parser = new HKG_ZH_Parser();
		parser.init("HKG", "zh");
		Address address = new AddressImpl();
		address.setMainAddress("\u5f4c\u6566\u9053 101");
		InputAddress input = new InputAddress(address);
		// the Hong Kong prefix as the parser finds it, then the town
		input.setField(FieldType.POST_ADDRESS_FIELD_TYPE, "\u68E3\u6B10\u8150\u4e5d\u9f8d");
		// The street field of the first parse result must start with the street name alone,
		// without the prefix or the town words.
		AddressWord[] street = parser.parse(input, null)[0].getField(FieldType.STREET_NAME_FIELD_TYPE);
		assertEquals("\u5f4c\u6566\u9053", street[0].getWord());
	}

	@Test
	public void portugueseFullPostCodeMatchesItsFourDigitPrefix() throws Exception {
		build("PRT", new String[] { "1,Rua Augusta,,1,99,2,100,3,2,1100,Lisboa,\"LINESTRING (-9.14 38.71, -9.13 38.71)\"\n" },
				new String[] { null });
		// The data holds only 1100, yet the input 1100-148 still counts as a post code match and
		// the candidate is close.
		CandidateAddress cand = geocode("PRT", "Rua Augusta 15", null, "1100-148").candidateAt(0);
		assertTrue(cand.doesPostalCode1Match());
		assertTrue(cand.isCloseMatch());
	}

	@Test
	public void koreanAddressGeocodesThroughItsPlugIns() throws Exception {
		build("KOR", new String[] { "1,Sejong-daero,,101,119,100,120,3,2,04524,Seoul,\"LINESTRING (126.97 37.56, 126.98 37.56)\"\n" },
				new String[] { null });
		// 110 is even and lies within the right range 100 to 120, and the candidate keeps it as
		// its number.
		CandidateAddress cand = geocode("KOR", "110 Sejong-daero", "Seoul", null).candidateAt(0);
		assertEquals("110", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());
	}

	@Test
	public void israeliFullPostCodeRanksTheStreetInItsAreaPrefixFirst() throws Exception {
		// The same street is stored under two post codes, 62000 and 61000.
		build("ISR", new String[] { "1,Herzl,,1,9,2,10,3,2,62000,,\"LINESTRING (34.78 32.08, 34.79 32.08)\"\n"
				+ "2,Herzl,,1,9,2,10,3,2,61000,,\"LINESTRING (34.77 32.06, 34.78 32.06)\"\n" },
				new String[] { null });
		// ISR_Parser keeps the area prefix 61000 of the full code; ISR_Matcher and its adjuster score it 0.99: close
		ClientGeocodeResponse response = geocode("ISR", "Herzl 5", null, "6100012");
		assertEquals(2, response.candidateCount());
		assertEquals("61000", response.candidateAt(0).getPostCode1());
		assertTrue(response.candidateAt(0).isCloseMatch());
		assertEquals("62000", response.candidateAt(1).getPostCode1());
		assertFalse(response.candidateAt(1).isCloseMatch());
	}

	@Test
	public void turkishAndCzechStreetsGeocodeThroughTheirParsersAndStreetHelpers() throws Exception {
		// Ataturk Bulvari exists in both Ankara and Izmir, and the given city narrows the answer
		// to Ankara.
		build("TUR", new String[] { "1,Ataturk Bulvari,,1,99,2,100,3,2,06420,Ankara,\"LINESTRING (32.85 39.92, 32.86 39.92)\"\n"
				+ "2,Ataturk Bulvari,,1,99,2,100,3,2,35210,Izmir,\"LINESTRING (27.14 38.42, 27.15 38.42)\"\n" },
				new String[] { null });
		CandidateAddress cand = geocode("TUR", "Ataturk Bulvari 15", "Ankara", null).candidateAt(0);
		assertEquals("Ankara", cand.getAreaName3());
		assertEquals("15", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());

		// Building CZE uses new folders of its own and leaves the TUR files as they are.
		build("CZE", new String[] { "1,Dlouha,,1,99,2,100,3,2,11000,Praha,\"LINESTRING (14.42 50.09, 14.43 50.09)\"\n" },
				new String[] { null });
		cand = geocode("CZE", "Dlouha 12", null, "11000").candidateAt(0);
		assertEquals("Dlouha", cand.getMainAddress());
		assertEquals("12", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());
	}

	@Test
	public void dutchSixCharacterPostCodeFindsOnlyTheStreetOfThatPostCode() throws Exception {
		// The two Damrak rows differ only in the letters of their post codes, 1012 AB and 1012 LG.
		build("NLD", new String[] { "1,Damrak,,1,9,2,10,3,2,1012 AB,Amsterdam,\"LINESTRING (4.89 52.37, 4.90 52.37)\"\n"
				+ "2,Damrak,,1,9,2,10,3,2,1012 LG,Amsterdam,\"LINESTRING (4.89 52.38, 4.90 52.38)\"\n" },
				new String[] { null });
		// NLD_Parser makes it a six character request; NLDStreetGeocodingHelper searches the letters in 1012
		ClientGeocodeResponse response = geocode("NLD", "Damrak 5", null, "1012 LG");
		assertEquals(1, response.candidateCount());
		assertEquals("1012 LG", response.candidateAt(0).getPostCode1());
	}

	@Test
	public void moreCountriesGeocodeThroughTheirConfiguredPlugIns() throws Exception {
		// country, its data sets (CSV rows) and their languages; input street, number, city; expected street, close
		Object[][] cases = {
				// ESP_Parser reads its short town names beside the base parse
				{ "ESP", new String[] { "1,Calle Mayor,,1,99,2,100,3,2,28013,Madrid,\"LINESTRING (-3.71 40.41, -3.70 40.41)\"\n" },
						new String[] { null }, "Calle Mayor", "15", "Madrid", "Calle Mayor", true },
				// ITAStreetGeocodingHelper runs its own sub tries
				{ "ITA", new String[] { "1,Via Roma,,1,99,2,100,3,2,00184,Roma,\"LINESTRING (12.49 41.89, 12.50 41.89)\"\n" },
						new String[] { null }, "Via Roma", "15", "Roma", "Via Roma", true },
				// ARGCandidateConvertor marks full post codes of post code candidates (Z1) only
				{ "ARG", new String[] { "1,Avenida Corrientes,,1,99,2,100,3,2,C1043AAZ,Buenos Aires,\"LINESTRING (-58.39 -34.60, -58.38 -34.60)\"\n" },
						new String[] { null }, "Avenida Corrientes", "15", "Buenos Aires", "Avenida Corrientes", true } };
		// Each case is built and geocoded in turn. The country is the assertion message, so a
		// failure names its case.
		for (Object[] c : cases) {
			String country = (String) c[0];
			build(country, (String[]) c[1], (String[]) c[2]);
			// Fields 3, 4 and 5 are the street, number and city, and the post code is null. The
			// given number is also the number the candidate must carry.
			ClientGeocodeResponse response = geocode(country, (String) c[3], (String) c[4], (String) c[5], null,
					new GeocodeConstraints());
			assertEquals(country, 1, response.candidateCount());
			CandidateAddress cand = response.candidateAt(0);
			assertEquals(country, c[6], cand.getMainAddress());
			assertEquals(country, c[4], cand.getAddressNumber());
			assertEquals(country, c[7], cand.isCloseMatch());
		}
	}

	@Test
	public void japaneseCandidatesAreWrittenInTheFormOfTheirDataSet() throws Exception {
		// the readers give each city the name it had before its merger, in Japanese (even columns) or Latin (odd)
		File historic = s_folder.newFile();
		Files.write(historic.toPath(), ("PREF,PREF_L,CITY,CITY_L,OOAZA,OOAZA_L,OLD_CITY,OLD_CITY_L\n"
				+ "\u6771\u4eac,Tokyo,\u4e2d\u592e\u533a,Chuo,,,\u4eac\u6a4b\u533a,Kyobashi\n").getBytes(StandardCharsets.UTF_8));
		String reader = "reader_class=com.zalberio.mapmarker.JPN.dp.builder.reader.JPN_";
		// The header inserts a PREF column before CITY, and each data set gets its own reader
		// class along with the historic file. Both rows leave the right range empty.
		build("JPN", HEADER.replace("CITY", "PREF,CITY"), new String[] {
				"1,\u9280\u5ea7\u901a\u308a,,1,99,,,3,,1040061,\u6771\u4eac\u90fd,\u4e2d\u592e\u533a,\"LINESTRING (139.76 35.67, 139.77 35.67)\"\n",
				"1,Ginza Dori,,1,99,,,3,,1040061,Tokyo-to,Chuo,\"LINESTRING (139.76 35.60, 139.77 35.60)\"\n" },
				new String[] { null, "en" }, reader + "TextFileReader;historic_city_names_file=" + historic,
				reader + "LatinTextFileReader;historic_city_names_file=" + historic);
		// JPNAbstractCandidateConvertor writes numbers full width and hands the lot number on as GO
		Address address = new AddressImpl();
		address.setCountry("JPN");
		address.setMainAddress("\u9280\u5ea7\u901a\u308a");
		address.setAddressNumber("15");
		// The old city name is given as area name 2 and is found through the historic names the
		// readers stored.
		address.setAreaName2("\u4eac\u6a4b\u533a");
		CandidateAddress cand = new MMJEngine().geocode(0, address, new GeocodeConstraints()).candidateAt(0);
		assertEquals("\uff11\uff10\uff14\uff10\uff10\uff16\uff11", cand.getPostCode1());
		assertEquals("\uff11\uff15", cand.getAdditionalFields().get("GO"));
		assertTrue(cand.isCloseMatch());

		// the English data set goes through JPNLatin_Matcher1 and JPNLatinCandidateConvertor
		address.setMainAddress("Ginza Dori");
		address.setAddressNumber("17");
		address.setAreaName2("Kyobashi");
		cand = new MMJEngine().geocode(0, address, new GeocodeConstraints()).candidateAt(0);
		assertEquals("Ginza Dori-17 Chuo Tokyo-to", cand.getFormattedStreetAddress());
		assertTrue(cand.isCloseMatch());

		// reverse geocoding goes through the convertor too: a street without number is RS5A
		ReverseGeocodeLocation location = new ReverseGeocodeLocation(new DirectPosition(139.765, 35.6701), null,
				new Length(100, LinearUnit.METER));
		// The point is 0.0001 degree, about 11 m, north of the Japanese street at y 35.67, well
		// within the 100 m search. The English street at y 35.60 is about 7.8 km away.
		ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("JPN", location, new ReverseGeocodeConstraints());
		assertEquals(1, response.candidateCount());
		assertEquals("\uff11\uff10\uff14\uff10\uff10\uff16\uff11", response.candidateAt(0).getPostCode1());
		assertEquals("RS5A", response.candidateAt(0).getPrecisionCode());
	}

	@Test
	public void indianHouseNumberPatternKeepsItsLetterOutOfTheStreet() throws Exception {
		// A LOCALITY column follows CITY. Both streets lie in a locality of the same name, in
		// different cities.
		build("IND", HEADER.replace("CITY", "CITY,LOCALITY"), new String[] {
				"1,Mahatma Gandhi Road,,1,99,2,100,3,2,560001,Bangalore,Ashok Nagar,\"LINESTRING (77.60 12.97, 77.61 12.97)\"\n"
				+ "2,Ring Road,,1,99,2,100,3,2,110049,Delhi,Ashok Nagar,\"LINESTRING (77.20 28.60, 77.21 28.60)\"\n" },
				new String[] { null });
		// IND_Parser1 drops the HOUSE NO marker and IND_HNRPattern1 reads 12-A as one number
		CandidateAddress cand = geocode("IND", "HOUSE NO 12-A MAHATMA GANDHI ROAD", "Bangalore", null).candidateAt(0);
		assertEquals("Mahatma Gandhi Road", cand.getMainAddress());
		assertEquals("12", cand.getAddressNumber());
		assertTrue(cand.isCloseMatch());

		// INDGeographicGeocodingHelper keeps the locality of the town given
		Address address = new AddressImpl();
		address.setCountry("IND");
		address.setAreaName4("Ashok Nagar");
		address.setAreaName3("Bangalore");
		// This is an area request with a locality and a city but no street, and only the Bangalore
		// locality is kept.
		ClientGeocodeResponse response = new MMJEngine().geocode(4, address, new GeocodeConstraints());
		assertEquals(1, response.candidateCount());
		assertEquals("Bangalore", response.candidateAt(0).getAreaName3());
	}

	@Test
	public void spanishShortTownNameAndSingaporeBuildingBeforeItsStreetAreFound() throws Exception {
		// ESP_Parser reads the full name of "SC Tenerife" (ESP_ShortTerm), which the configuration compares with the town
		build("ESP", new String[] { "1,Calle Castillo,,1,99,2,100,3,2,38002,Santa Cruz de Tenerife,\"LINESTRING (-16.25 28.47, -16.24 28.47)\"\n" },
				new String[] { null });
		// The input town SC Tenerife differs from the stored Santa Cruz de Tenerife, yet the
		// candidate is close.
		assertTrue(geocode("ESP", "Calle Castillo 5", "SC Tenerife", null).candidateAt(0).isCloseMatch());

		// the building words go apart from the street: that building's record with its number
		build("SGP", HEADER.replace("CITY", "CITY,BLDG"), new String[] {
				"1,Orchard Road,,304,304,,,3,,238863,Singapore,Lucky Plaza,\"LINESTRING (103.833 1.304, 103.834 1.304)\"\n"
				+ "2,Orchard Road,,290,290,,,3,,238859,Singapore,Paragon,\"LINESTRING (103.835 1.303, 103.836 1.303)\"\n" },
				new String[] { null });
		// A BLDG column follows CITY. Each row has a single left number, 304 or 290, with its
		// building name, and the words Lucky Plaza pick the row numbered 304.
		ClientGeocodeResponse response = geocode("SGP", "Lucky Plaza Orchard Road", null, null);
		assertEquals(1, response.candidateCount());
		assertEquals("304", response.candidateAt(0).getAddressNumber());
		assertEquals("238863", response.candidateAt(0).getPostCode1());
		assertTrue(response.candidateAt(0).isCloseMatch());
	}

	@Test
	public void singaporeBuildingNamedInTheStreetGivesItsNumber() throws Exception {
		// Only the first row names a building, while the second row covers numbers 3 to 19.
		build("SGP", HEADER.replace("CITY", "CITY,BLDG"), new String[] {
				"1,Raffles Place,,1,1,,,3,,048616,Singapore,One Raffles Place,\"LINESTRING (103.85 1.284, 103.852 1.284)\"\n"
				+ "2,Raffles Place,,3,19,,,3,,048620,Singapore,,\"LINESTRING (103.852 1.284, 103.854 1.284)\"\n" },
				new String[] { null });
		// SGPMatcher takes the number of the building that the street words name
		ClientGeocodeResponse response = geocode("SGP", "One Raffles Place", null, null);
		assertEquals("1", response.candidateAt(0).getAddressNumber());
		assertEquals("048616", response.candidateAt(0).getPostCode1());

		// Number 9 falls within the second row's range 3 to 19, so that row's post code, 048620,
		// comes back.
		CandidateAddress cand = geocode("SGP", "Raffles Place", "9", "Singapore", null, new GeocodeConstraints()).candidateAt(0);
		assertEquals("048620", cand.getPostCode1());
		assertTrue(cand.isCloseMatch());
	}
}
