/*
 * Builds a small Quebec dictionary once per class by merging PostgreSQL street, place and postal
 * code tables with a fixed-width combined postal file, then geocodes and reverse geocodes against
 * it through the engine. Setup recreates the tables, writes the combined file, and prepares shared
 * Properties. It then runs CAN_MergeDataCreator once per step, each step with its own stored
 * properties file. The output folder is registered as the CAN data path, and the tests compare
 * one-line renderings of single candidates. The tables are dropped after the class.
 */
package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_MergeDataCreator;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The made-up town of Lac-Bruneau (QC): its streets (rue Sainte-Odile, Maple Street, Cedar Avenue)
 * and places in PostgreSQL, its postal records in a combined file. CAN_MergeDataCreator merges the
 * two and builds the dictionary, which the engine then geocodes and reverse geocodes.
 */
public class CANEngineTest extends DictionaryFixture
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/** A street record of the combined file: postal code, house numbers, parity and street. */
	static String postal(String id, String postalCode, int from, int to, char parity, String street, String type)
	{
		// Fixed widths, left-aligned: a leading 1, id 8, QC, postal code 6, town 30, N, from 6, to
		// 6, parity 1, street 30, type 6, giving 1+8+2+6+30+1+6+6+1+30+6 = 97 characters.
		return String.format("1%-8sQC%-6s%-30sN%-6s%-6s%c%-30s%-6s", id, postalCode, "Lac-Bruneau", from, to, parity, street, type);
	}

	@BeforeClass
	public static void mergeAndBuild() throws Exception
	{
		File root = folder.getRoot();
		// Dropping first lets the CREATE statements succeed. rue Sainte-Odile runs east along
		// latitude 46.10 from -72.51 to -72.49, with odd 1 to 99 on the left and even 2 to 100 on
		// the right.
		sql("DROP TABLE IF EXISTS can_places, can_postcodes, can_streets",
			"CREATE TABLE can_places (province text, town text, alttown text, fsa text, level integer, geom text)",
			"INSERT INTO can_places VALUES ('QC', 'Lac-Bruneau', 'Bruneau Lake', 'J0X', 1, 'POINT (-72.50 46.10)')",
			"CREATE TABLE can_postcodes (fsa text, ldu text, province text, town text, geom text)",
			"INSERT INTO can_postcodes VALUES ('J0X', '1A0', 'QC', 'Lac-Bruneau', 'POINT (-72.505 46.105)')",
			"CREATE TABLE can_streets (name text, fl integer, tl integer, fr integer, tr integer, lst text, rst text,"
				+ " sac integer, fsa text, town text, province text, geom text)",
			"INSERT INTO can_streets VALUES ('rue Sainte-Odile', 1, 99, 2, 100, '1', '0', 1, 'J0X', 'Lac-Bruneau', 'QC',"
				+ " 'LINESTRING (-72.51 46.10, -72.49 46.10)'), ('Maple Street', 1, 49, 2, 50, '1', '0', 1, 'J0X', 'Lac-Bruneau',"
				+ " 'QC', 'LINESTRING (-72.50 46.11, -72.50 46.13)'), ('Cedar Avenue', 1, 39, 2, 40, '1', '0', 1, 'J0X', 'Lac-Bruneau',"
				+ " 'QC', 'LINESTRING (-72.53 46.10, -72.53 46.12)')");
		File combined = new File(root, "combined.txt");
		// ISO-8859-1 stores every character in one byte, so the fixed column offsets are byte
		// offsets too.
		try (PrintWriter w = new PrintWriter(combined, "ISO-8859-1"))
		{
			w.println(postal("1", "J0X1A0", 1, 99, '1', "SAINTE-ODILE", "RUE"));
			w.println(postal("2", "J0X1A1", 2, 100, '2', "SAINTE-ODILE", "RUE"));
			w.println(postal("3", "J0X1B0", 1, 49, '1', "MAPLE", "STREET"));
			// suites 1 to 20 of number 12
			w.println(String.format("%-144s%6s%6s", postal("4", "J0X1B1", 12, 12, '2', "MAPLE", "STREET"), "20", "1"));
			w.println(postal("5", "J0X2C0", 1, 40, '3', "CEDAR", "AVE"));
			w.println(String.format("%-144s%6s%6s", postal("6", "J0X2C1", 14, 14, '2', "CEDAR", "AVE"), "10", "1"));
		}
		File textLookup = new File(root, "lookup.txt");
		// The file stays empty; merge_textLookupFile points at it.
		textLookup.createNewFile();
		Properties p = new Properties();
		// Keys shared by every step: the connection to the fixture's URL, output names, the column
		// behind each field, log files and the merge inputs.
		String[][] keys = {{"COUNTRY", "CAN"}, {"merge_province", "QC"}, {"geoInfo_outputFile", "geoinfo"},
			{"postInfo_outputFile", "postinfo"}, {"street_outputFile", "streets"}, {"geoInfo_areaName1", "province"},
			{"geoInfo_areaName3", "town"}, {"geoInfo_altAreaName3", "alttown"}, {"geoInfo_precision", "level"},
			{"geo2sac_areaName1", "province"}, {"geo2sac_areaName3", "town"}, {"postInfo_postCode1", "fsa"},
			{"postInfo_postCode2", "ldu"}, {"postInfo_areaName1", "province"}, {"postInfo_areaName3", "town"},
			{"post2sac_postCode1", "fsa"}, {"street_mainAddress", "name"}, {"street_fromLeft", "fl"}, {"street_toLeft", "tl"},
			{"street_fromRight", "fr"}, {"street_toRight", "tr"}, {"street_leftRangeStatus", "lst"}, {"street_rightRangeStatus", "rst"},
			{"connection_url", URL}, {"connection_user", "postgres"}, {"connection_password", ""}, {"geomColumn", "geom"},
			{"errorLog", new File(root, "error.log").getPath()}, {"statusLog", new File(root, "status.log").getPath()},
			{"merge_combinedFile", combined.getPath()}, {"merge_textLookupFile", textLookup.getPath()},
			{"street_mergedFile", new File(root, "merged.dat").getPath()}, {"street_geoInfo_path", root.getPath()}};
		for (String[] key : keys)
			p.setProperty(key[0], key[1]);
		// Every kind writes into the temporary root, the same folder later registered as the data
		// path.
		for (String kind : new String[] {"street", "geoInfo", "geo2sac", "postInfo", "post2sac"})
			p.setProperty(kind + "_outputFilePath", root.getPath());
		set(p, SIDES, "AreaName1", "province", "AreaName3", "town", "PostCode1", "fsa", "Sac", "sac");
		// each step reads what the ones before wrote: places and postal codes, their sacs, then the streets
		String[][] steps = {{"geoInfo", "can_places"}, {"postInfo", "can_postcodes"}, {"geo2sac", "can_places"},
			{"post2sac", "can_places"}, {"street", "can_streets"}};
		// geo2sac and post2sac both select from can_places.
		for (String[] step : steps)
		{
			// Each step works on a clone, so one step's _create flag and select statement do not
			// leak into the next.
			Properties q = (Properties) p.clone();
			q.setProperty(step[0] + "_create", "YES");
			q.setProperty("selectStatement", "SELECT * FROM " + step[1]);
			// Only the street step gets the dataset path and municipalities_create.
			if (step[0].equals("street"))
			{
				q.setProperty("dataSetPath", root.getPath());
				q.setProperty("municipalities_create", "yes");
			}
			// main is handed the path of the stored file, so each step's settings go through a
			// properties file.
			File file = new File(root, step[0] + ".properties");
			try (OutputStream out = new FileOutputStream(file))
			{
				q.store(out, null);
			}
			CAN_MergeDataCreator.main(new String[] {file.getPath()});
		}
		// Registered only after every step has run, so the dictionary is complete before any test.
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("CAN",
			DataManagerSettingsProvider.convertPathsToSettings(new String[] {root.getPath()}));
	}

	@AfterClass
	public static void dropTables() throws Exception
	{
		sql("DROP TABLE IF EXISTS can_places, can_postcodes, can_streets");
	}

	/**
	 * type selects the kind of lookup: the tests use 0 for addresses, 1 for a postal code and 4
	 * for a town. The state is set to QC only when a town is given.
	 */
	private static ClientGeocodeResponse geocode(int type, String mainAddress, String postalCode, String town) throws Exception
	{
		Address address = new AddressImpl();
		address.setCountry("CAN");
		address.setMainAddress(mainAddress);
		address.setPostCode1(postalCode);
		address.setAreaName3(town);
		address.setAreaName1(town == null ? null : "QC");
		return new MMJEngine().geocode(type, address, new GeocodeConstraints());
	}

	/** The one candidate of a response: its street, town, postal code and precision. */
	private static String only(ClientGeocodeResponse response)
	{
		// Fails unless exactly one candidate came back.
		assertEquals(1, response.candidateCount());
		CandidateAddress c = response.candidateAt(0);
		// Both postal code parts are printed, and a missing part prints as "null", as the
		// town-only lookup expects.
		return c.getFormattedStreetAddress() + ", " + c.getAreaName3() + " " + c.getPostCode1() + " " + c.getPostCode2() + " @" + c.getLocationPrecision();
	}

	@Test
	public void mergedHousesTakeTheLocalDeliveryUnitOfTheirSide() throws Exception
	{
		// the odd side has J0X 1A0, the even side J0X 1A1, as the postal records say
		assertEquals("41 rue STE-ODILE, LAC-BRUNEAU J0X 1A0 @1", only(geocode(0, "41 rue Sainte-Odile", null, "Lac-Bruneau")));
		// The even number 40 with J0X 1A1 is expected south of the street line at 46.10, the right
		// side of a street running east.
		ClientGeocodeResponse even = geocode(0, "40 rue Sainte-Odile", "J0X 1A1", "Lac-Bruneau");
		assertEquals("40 rue STE-ODILE, LAC-BRUNEAU J0X 1A1 @1", only(even));
		assertTrue(even.candidateAt(0).getLocation().y < 46.10);
	}

	@Test
	public void unitsMisspellingsAndUnknownStreets() throws Exception
	{
		// The unit is rendered after the street as APT 5; number 12 matches the record for 12
		// alone, J0X 1B1.
		assertEquals("12 MAPLE St APT 5, LAC-BRUNEAU J0X 1B1 @1", only(geocode(0, "12 Maple Street Apt 5", null, "Lac-Bruneau")));
		// A misspelled, abbreviated name still matches Sainte-Odile, shown as STE-ODILE.
		assertEquals("41 rue STE-ODILE, LAC-BRUNEAU J0X 1A0 @1", only(geocode(0, "41 rue Ste Odil", null, "Lac-Bruneau")));
		// No rue des Pins is in the data, so no candidates.
		assertEquals(0, geocode(0, "7 rue des Pins", null, "Lac-Bruneau").candidateCount());
	}

	@Test
	public void aStreetTypeInFullMergesWithItsAbbreviation() throws Exception
	{
		// the streets say "Cedar Avenue", the postal records CEDAR AVE
		assertEquals("31 CEDAR av, LAC-BRUNEAU J0X 2C0 @1", only(geocode(0, "31 Cedar Avenue", null, "Lac-Bruneau")));
		// Number 14 with a unit matches the record for 14 alone, J0X 2C1, not the 1 to 40 record,
		// J0X 2C0.
		assertEquals("14 CEDAR av APT 7, LAC-BRUNEAU J0X 2C1 @1", only(geocode(0, "14 Cedar Ave Apt 7", null, "Lac-Bruneau")));
	}

	@Test
	public void postalCodesAndMunicipalitiesGiveTheirCentroids() throws Exception
	{
		// Type 1 with the postal code expects precision 3 and the town as spelled in
		// can_postcodes; type 4 with the town expects precision 1 and no postal code parts.
		assertEquals(", Lac-Bruneau J0X 1A0 @3", only(geocode(1, null, "J0X 1A0", null)));
		assertEquals(", LAC-BRUNEAU null null @1", only(geocode(4, null, null, "Lac-Bruneau")));
	}

	@Test
	public void aSingleLineIsSplitAndRetriedWithItsLastWordAsUnit() throws Exception
	{
		// One line carrying town, province and postal code must give the same house as the split
		// input did.
		assertEquals("40 rue STE-ODILE, LAC-BRUNEAU J0X 1A1 @1", only(geocode(0, "40 rue Sainte-Odile Lac-Bruneau QC J0X 1A1", null, null)));
		// The trailing 5 after the street type is taken as a unit and rendered as 5-12.
		assertEquals("5-12 MAPLE St, LAC-BRUNEAU J0X 1B1 @1", only(geocode(0, "12 Maple Street 5 Lac-Bruneau QC", null, null)));
	}

	@Test
	public void reverseGeocodingFindsTheHouseOnTheNearSide() throws Exception
	{
		// The point is just north of the street, on the odd side. -72.499 is 0.011 of the street's
		// 0.02 degrees from its west end, 55% along, and 55 is the odd number that far into 1 to
		// 99, so the expected postal unit is 1A0.
		ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("CAN", new ReverseGeocodeLocation(new DirectPosition(-72.499, 46.1001)), null);
		assertEquals(1, response.candidateCount());
		assertEquals("55 rue STE-ODILE", response.candidateAt(0).getFormattedStreetAddress());
		assertEquals("1A0", response.candidateAt(0).getPostCode2());
	}
}
