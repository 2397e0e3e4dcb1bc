/*
 * Builds cgge dictionaries with DataBuilder.build from build Properties and reads them back
 * through DataManager. The same three ROWS feed both a CSV file written by textBuild and a
 * PostgreSQL table. After load has registered the output file and reset the manager,
 * assertDictionary checks the same records in either result. Two tests expect the build to fail
 * with specific exceptions on bad settings. The British test runs two GBR reader classes over one
 * table and checks how post codes, extended codes, localities and geometry are stored. The
 * PostgreSQL tests create and drop their own tables and need a server at PG_URL.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds cgge dictionaries of the made-up country XXA from a delimited text file and from a
 * PostgreSQL table, and British ones with the GBR readers.
 */
public class DataBuilderTest {

	/**
	 * Can be overridden with the system property test.pg.url; the default points at a local
	 * server.
	 */
	static final String PG_URL = System.getProperty("test.pg.url", "jdbc:postgresql://localhost:5432/test");

	/**
	 * Columns follow HEADER order; ALT_STREET is null for Oak Avenue and Maple Road, and neither
	 * build here sets a coordinate system for the plain-number geometries.
	 */
	static final String[][] ROWS = {
		{ "1", "Main Street", "High Street", "1", "19", "2", "20", "3", "2", "10001", "Testville", "LINESTRING (0 0, 100 0)" },
		{ "2", "Oak Avenue", null, "1", "9", "2", "10", "3", "2", "10001", "Testville", "LINESTRING (100 0, 100 100)" },
		{ "3", "Maple Road", null, "1", "9", "1", "9", "3", "3", "10002", "Otherton", "LINESTRING (200 0, 300 0)" } };

	/**
	 * The column names the build maps from; renaming CITY in the written file is what makes the
	 * mapping test fail.
	 */
	static final String HEADER = "ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM";

	/**
	 * An instance rule, so each test gets its own empty folder for its raw and dictionary files.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** Writes the rows as a CSV file and returns the build properties of the text source. */
	static Properties textBuild(File folder, File dictionary) throws Exception {
		// Writes one line per row: a null becomes an empty field, and a value holding a comma,
		// such as the WKT geometry, is wrapped in double quotes.
		StringBuilder csv = new StringBuilder(HEADER).append('\n');
		for (String[] row : ROWS) {
			for (int i = 0; i < row.length; i++) {
				String v = row[i] == null ? "" : row[i];
				csv.append(i == 0 ? "" : ",").append(v.contains(",") ? "\"" + v + "\"" : v);
			}
			csv.append('\n');
		}
		// The file name matches the xxa_streets_*.csv pattern set as file_name below.
		Files.write(new File(folder, "xxa_streets_1.csv").toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		Properties prop = new Properties();
		prop.setProperty("country", "XXA");
		prop.setProperty("dataName", "streets");
		prop.setProperty("dataProviderName", "test");
		prop.setProperty("file_folder", folder.getPath());
		prop.setProperty("file_name", "xxa_streets_*.csv");
		prop.setProperty("output_file", dictionary.getPath());
		return prop;
	}

	/**
	 * Points the country's settings at the dictionary, resets its DataManager and returns the
	 * fresh instance; the tests load under codes other than XXA, the code the file was built for.
	 */
	static DataManager load(String country, File dictionary) throws Exception {
		DataManagerSettingsProvider.getInstance().setSettingsForCountry(country,
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.getPath() }));
		DataManager.reset(country);
		return DataManager.getInstance(country);
	}

	private static void assertDictionary(DataManager dm) {
		// rows 1 and 2 differ in parity between sides, row 3 does not: 5 records
		assertEquals(5, dm.getRecordCount());
		// MAIN finds the two side records of Main Street, and HIGH, from ALT_STREET, finds the
		// same two.
		List<Integer> main = dm.findRecordIds("MAIN");
		assertEquals(2, main.size());
		assertEquals(main, dm.findRecordIds("HIGH"));
		// The first id is the left side, so it carries street side 1, the left parity code 3 and
		// the left range end 19.
		RawAddress left = dm.getRecord(main.get(0));
		assertEquals(1, left.getStreetSide());
		assertEquals(3, left.getOddEvenType());
		assertEquals("19", left.getField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE).getFieldValue());
		assertEquals("Testville", left.getField(FieldType.AREA_NAME_3_FIELD_TYPE).getFieldValue());
		// Index 1 is the second vertex of LINESTRING (0 0, 100 0).
		assertEquals(100.0, left.getCoordinates()[1].getX(), 0.0);
		RawAddress maple = dm.getRecord(dm.findRecordIds("MAPLE").get(0));
		// Maple Road keeps a single record with street side 0, because its two sides share a range
		// and a parity.
		assertEquals(0, maple.getStreetSide());
		// House numbers are not indexed as searchable words.
		assertTrue(dm.findRecordIds("19").isEmpty());
	}

	@Test
	public void buildsDictionaryFromTextFile() throws Exception {
		File dictionary = new File(m_folder.getRoot(), "xxa.adr");
		// build returns the number of records written, which is 5 here, as assertDictionary also
		// expects.
		assertEquals(5, DataBuilder.build(textBuild(m_folder.newFolder("raw"), dictionary)));
		assertDictionary(load("XXT", dictionary));
	}

	@Test
	public void rejectsMappingOfUnknownColumn() throws Exception {
		File raw = m_folder.newFolder("raw");
		Properties prop = textBuild(raw, new File(m_folder.getRoot(), "bad.adr"));
		String csv = new String(Files.readAllBytes(new File(raw, "xxa_streets_1.csv").toPath()), StandardCharsets.UTF_8);
		// Only the header holds CITY, so the column is renamed while the mapping still asks for
		// it.
		Files.write(new File(raw, "xxa_streets_1.csv").toPath(), csv.replace("CITY", "TOWN").getBytes(StandardCharsets.UTF_8));
		try {
			DataBuilder.build(prop);
			fail("CITY is mapped but missing");
		}
		catch (InvalidFieldMappingException e) {
			// The exception message names the missing column.
			assertTrue(e.getMessage().contains("CITY"));
		}
	}

	@Test
	public void rejectsSacFromFileWithoutSacColumn() throws Exception {
		Properties prop = textBuild(m_folder.newFolder("raw"), new File(m_folder.getRoot(), "bad.adr"));
		// Turns on reading the Sac from the file while the text source maps no column for it; the
		// message must name this property.
		prop.setProperty("IsSacFromFile", "true");
		try {
			DataBuilder.build(prop);
			fail("no Sac, LeftSac or RightSac is mapped");
		}
		catch (InvalidSacException e) {
			assertTrue(e.getMessage().contains("IsSacFromFile"));
		}
	}

	@Test
	public void buildsDictionaryFromPostgreSQLTable() throws Exception {
		Properties user = new Properties();
		user.setProperty("user", "postgres");
		Connection conn = DriverManager.getConnection(PG_URL, user);
		try {
			Statement st = conn.createStatement();
			// Dropping the table first lets the test run even if an earlier run left it behind.
			st.execute("drop table if exists xxa_streets");
			st.execute("create table xxa_streets (id int, street text, alt_street text, from_l text, to_l text,"
					+ " from_r text, to_r text, parity_l int, parity_r int, pc text, city text, geom text)");
			PreparedStatement ps = conn.prepareStatement("insert into xxa_streets values (?,?,?,?,?,?,?,?,?,?,?,?)");
			for (String[] row : ROWS) {
				for (int i = 0; i < row.length; i++) {
					// Columns 0, 7 and 8, the id and the two parity codes, are int in the table;
					// the rest are text, and a null ALT_STREET is stored as SQL null.
					if (i == 0 || i == 7 || i == 8) {
						ps.setInt(i + 1, Integer.parseInt(row[i]));
					}
					else {
						ps.setString(i + 1, row[i]);
					}
				}
				ps.executeUpdate();
			}

			File dictionary = new File(m_folder.getRoot(), "xxa_pg.adr");
			Properties prop = new Properties();
			prop.setProperty("country", "XXA");
			prop.setProperty("dataName", "streets");
			prop.setProperty("dataProviderName", "test");
			// A reader class, a connection and a select statement take the place of the text
			// source's folder and file pattern.
			prop.setProperty("reader_class", "com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader");
			prop.setProperty("connection_url", PG_URL);
			prop.setProperty("user_id", "postgres");
			prop.setProperty("select_statment", "select * from xxa_streets order by id");
			prop.setProperty("output_file", dictionary.getPath());
			assertEquals(5, DataBuilder.build(prop));
			// The table source must give the same five records as the CSV file.
			assertDictionary(load("XXP", dictionary));

		}
		finally {
			// Drops the table even when an assertion failed, and only then closes the connection.
			conn.createStatement().execute("drop table if exists xxa_streets");
			conn.close();
		}
	}

	@Test
	public void britishReadersSplitThePostCodeAtItsSpace() throws Exception {
		Properties user = new Properties();
		user.setProperty("user", "postgres");
		Connection conn = DriverManager.getConnection(PG_URL, user);
		try {
			Statement st = conn.createStatement();
			st.execute("drop table if exists gbr_streets");
			st.execute("create table gbr_streets (street text, from_l text, to_l text, parity_l int, pc text, pc_ex text,"
					+ " locality text, pobox text, geom text)");
			// High Street has a full post code with a space, two extended codes, a locality with
			// extra spaces and a null pobox.
			st.execute("insert into gbr_streets values ('High Street', '1', '9', 3, 'SW1A 1AA', '1AB/1AA', ' St  James ',"
					+ " null, 'LINESTRING (0 0, 1 0)')");
			// a record with the outward code only
			st.execute("insert into gbr_streets values ('Pall Mall', '1', '9', 3, 'SW1Y', null, null, null, 'LINESTRING (1 0, 2 0)')");
			// The alias file holds one CSV line that maps SW1A 1 to Whitehall.
			File aliases = m_folder.newFile();
			Files.write(aliases.toPath(), "SW1A 1,Whitehall\n".getBytes(StandardCharsets.UTF_8));
			// Each reader builds its own dictionary, named after the reader, from the same table
			// and the same options.
			String[] readers = { "TomTom_Data_Reader", "PAF_Reader" };
			for (String reader : readers) {
				File dictionary = new File(m_folder.getRoot(), reader + ".adr");
				Properties prop = new Properties();
				prop.setProperty("country", "GBR");
				prop.setProperty("dataName", "streets");
				prop.setProperty("dataProviderName", "test");
				prop.setProperty("reader_class", "com.zalberio.mapmarker.GBR.dp.builder.reader." + reader);
				prop.setProperty("connection_url", PG_URL);
				prop.setProperty("user_id", "postgres");
				prop.setProperty("select_statment", "select * from gbr_streets");
				prop.setProperty("additional_fields", "pobox");
				prop.setProperty("locality_alias_file", aliases.getPath());
				prop.setProperty("output_file", dictionary.getPath());
				DataBuilder.build(prop);
				DataManager dm = load("XXG", dictionary);
				RawAddress record = dm.getRecord(0);
				// Record 0 is checked as High Street, whose post code SW1A 1AA is split at the
				// space into SW1A here and the incode 1AA.
				assertEquals("SW1A", record.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
				// Pall Mall has no incode, so its post code stays SW1Y.
				assertEquals("SW1Y", dm.getRecord(dm.findRecordIds("PALL").get(0)).getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
				if (reader.startsWith("TomTom")) {
					// the incode of the post code, the sorted extended codes its alternates
					assertEquals("1AA", record.getField(FieldType.POST_CODE_EX_FIELD_TYPE).getFieldValue());
					// Sorting 1AB/1AA puts 1AA first among the alternates.
					assertEquals("1AA", record.getField(FieldType.POST_CODE_EX_FIELD_TYPE).getAlternateValues()[0]);
					assertEquals(2, record.getCoordinates().length);
				}
				else {
					// PAF: the incode, the aliases of the post district and cleaned values, no geometry
					assertEquals("1AA", record.getField(FieldType.POST_CODE_EX_FIELD_TYPE).getFieldValue());
					assertEquals("Whitehall", record.getField(FieldType.AREA_NAME_4_FIELD_TYPE).getAlternateValues()[0]);
					// The leading, trailing and doubled spaces of ' St  James ' are removed.
					assertEquals("St James", record.getField(FieldType.AREA_NAME_4_FIELD_TYPE).getFieldValue());
					assertEquals(0, record.getCoordinates().length);
				}
			}
		}
		finally {
			// Runs in finally, so a failing reader still leaves no gbr_streets table behind.
			conn.createStatement().execute("drop table if exists gbr_streets");
			conn.close();
		}
	}
}
