/*
 * Each test builds its own xxa_ tables in a temporary folder or a live PostgreSQL database, runs
 * one CloneUtils method and checks the result as text lines or through a query. Database tables
 * are dropped in a finally block, so a failed assertion leaves nothing behind for the next run.
 * The TAB tables are written through MITable, and the cursor and then the table are disposed
 * before any clone reads them.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copies a TAB table (written with the project's TAB classes) to CSV and to PostgreSQL, and a
 * PostgreSQL table to CSV.
 */
public class CloneUtilsTest {

	/**
	 * Can be set with -Dtest.pg.url. The third test swaps everything after the last slash for
	 * another database name, so the value must end in /databaseName.
	 */
	static final String PG_URL = System.getProperty("test.pg.url", "jdbc:postgresql://localhost:5432/test");

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * A new Properties with the user postgres and no password on each call, so no test shares the
	 * object with another.
	 */
	private static Properties user() {
		Properties user = new Properties();
		user.setProperty("user", "postgres");
		return user;
	}

	@Test
	public void clonesTabTableToCsvAndToPostgreSQL() throws Exception {
		File dir = m_folder.getRoot();
		TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
		definition.addColumn(new ColumnDefinition2("STREET", ColumnDefinition.TYPE_CHAR, new int[] { 20 }, 0));
		definition.addColumn(new ColumnDefinition2("FROM_L", ColumnDefinition.TYPE_INT, null));
		MITable table = MITable.open(dir.getPath(), "xxa_tabclone", MITable.EXCLUSIVE_READ_WRITE, definition);
		EditableRecordCursor cursor = table.getUpdateableRecordSet();
		// The second street holds a comma, so the CSV writer has to quote it (checked on the third
		// CSV line).
		String[] streets = { "Main Street", "Oak, Avenue" };
		for (int i = 0; i < streets.length; i++) {
			cursor.setColumnValue("STREET", new Attribute(streets[i]));
			cursor.setColumnValue("FROM_L", new Attribute(i + 1));
			// The point is at x 10 + i, y 50, so the records sit at (10, 50) and (11, 50).
			cursor.setGeometry(new Point(new DoublePoint(10 + i, 50), SymbolStyle.DEFAULT_SYMBOL));
			cursor.insertRecord();
		}
		cursor.dispose();
		table.dispose();

		// a table whose name only begins with the given one is not cloned with it
		TabHeader other = new TabHeader(CoordSys.longLatWGS84);
		other.addColumn(new ColumnDefinition2("NOTE", ColumnDefinition.TYPE_CHAR, new int[] { 10 }, 0));
		table = MITable.open(dir.getPath(), "xxa_tabclonex", MITable.EXCLUSIVE_READ_WRITE, other);
		cursor = table.getUpdateableRecordSet();
		cursor.setColumnValue("NOTE", new Attribute("unrelated"));
		cursor.setGeometry(new Point(new DoublePoint(0, 0), SymbolStyle.DEFAULT_SYMBOL));
		cursor.insertRecord();
		cursor.dispose();
		table.dispose();

		// The CSV lands in a csv subfolder of the table folder, as the read below shows.
		CloneUtils.cloneTabToCSV(dir.getPath(), "xxa_tabclone", "xxa_tabclone.csv");
		List<String> lines = Files.readAllLines(new File(dir, "csv/xxa_tabclone.csv").toPath(), StandardCharsets.UTF_8);
		// A header and two records; rows of the prefix-named table xxa_tabclonex would add lines
		// here.
		assertEquals(3, lines.size());
		assertEquals("STREET,FROM_L", lines.get(0));
		// The geometry gets no CSV column; the header has only STREET and FROM_L.
		assertEquals("\"Oak, Avenue\",2", lines.get(2));

		// Connected before cloning, so the finally block can drop the table even when
		// cloneTabToSQL throws.
		Connection conn = DriverManager.getConnection(PG_URL, user());
		try {
			CloneUtils.cloneTabToSQL(dir.getPath(), "xxa_tabclone", PG_URL, user());
			// Ordering by from_l returns the rows in insert order, 1 then 2, matching the streets
			// array.
			ResultSet rs = conn.createStatement().executeQuery("select street, from_l from xxa_tabclone order by from_l");
			for (String street : streets) {
				rs.next();
				// STREET is a 20-wide char column and may come back padded, so the value is
				// trimmed.
				assertEquals(street, rs.getString(1).trim());
			}
			// After the loop the cursor is on the last row, whose FROM_L is 2.
			assertEquals(2, rs.getInt(2));
			assertFalse(rs.next());
		}
		finally {
			conn.createStatement().execute("drop table if exists xxa_tabclone");
			conn.close();
		}
	}

	@Test
	public void clonesSqlTableToCsv() throws Exception {
		Properties user = user();
		Connection conn = DriverManager.getConnection(PG_URL, user);
		try {
			Statement st = conn.createStatement();
			st.execute("drop table if exists xxa_clone");
			st.execute("create table xxa_clone (id int, street text, geom text)");
			// The second row holds double quotes and a null geom, covering CSV escaping and empty
			// fields.
			st.execute("insert into xxa_clone values (1, 'Main Street', 'LINESTRING (0 0, 100 0)'), (2, 'Oak \"Avenue\"', null)");

			File csv = new File(m_folder.getRoot(), "xxa_clone.csv");
			CloneUtils.cloneSQLToCSV(PG_URL, user, null, "xxa_clone", csv.getPath());
			List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
			assertEquals(3, lines.size());
			// columns in name order, values quoted where they hold a comma or a quote
			assertEquals("geom,id,street", lines.get(0));
			// The geom value holds a comma and is quoted, while Main Street needs no quotes.
			assertEquals("\"LINESTRING (0 0, 100 0)\",1,Main Street", lines.get(1));
			// The null geom becomes an empty first field, and each inner quote is doubled: Oak
			// "Avenue" becomes "Oak ""Avenue""".
			assertEquals(",2,\"Oak \"\"Avenue\"\"\"", lines.get(2));
		}
		finally {
			conn.createStatement().execute("drop table if exists xxa_clone");
			conn.close();
		}
	}

	@Test
	public void clonesSqlTableWithBigintKeyToAnotherDatabase() throws Exception {
		String destUrl = PG_URL.substring(0, PG_URL.lastIndexOf('/') + 1) + "postgres";
		Connection conn = DriverManager.getConnection(PG_URL, user());
		Connection dest = DriverManager.getConnection(destUrl, user());
		try {
			Statement st = conn.createStatement();
			st.execute("drop table if exists xxa_sqlclone");
			// Both databases are cleared first, so a table left by a failed run breaks neither the
			// create nor the clone.
			dest.createStatement().execute("drop table if exists xxa_sqlclone");
			st.execute("create table xxa_sqlclone (id bigint, street varchar(20), from_l int)");
			st.execute("insert into xxa_sqlclone values (1, 'Main Street', 5)");

			// the key column has a type the DDL leaves out; the other columns are copied
			CloneUtils.cloneSqlToSql(PG_URL, user(), null, "xxa_sqlclone", destUrl, user());
			ResultSet rs = dest.createStatement().executeQuery("select street, from_l from xxa_sqlclone");
			rs.next();
			assertEquals("Main Street", rs.getString(1));
			assertEquals(5, rs.getInt(2));
		}
		finally {
			conn.createStatement().execute("drop table if exists xxa_sqlclone");
			dest.createStatement().execute("drop table if exists xxa_sqlclone");
			conn.close();
			dest.close();
		}
	}
}
