package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copies a PostgreSQL table to a CSV file.
 */
public class CloneUtilsTest {

	static final String PG_URL = System.getProperty("test.pg.url", "jdbc:postgresql://localhost:5432/test");

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void clonesSqlTableToCsv() throws Exception {
		Properties user = new Properties();
		user.setProperty("user", "postgres");
		Connection conn = DriverManager.getConnection(PG_URL, user);
		try {
			Statement st = conn.createStatement();
			st.execute("drop table if exists xxa_clone");
			st.execute("create table xxa_clone (id int, street text, geom text)");
			st.execute("insert into xxa_clone values (1, 'Main Street', 'LINESTRING (0 0, 100 0)'), (2, 'Oak \"Avenue\"', null)");

			File csv = new File(m_folder.getRoot(), "xxa_clone.csv");
			CloneUtils.cloneSQLToCSV(PG_URL, user, null, "xxa_clone", csv.getPath());
			List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
			assertEquals(3, lines.size());
			// columns in name order, values quoted where they hold a comma or a quote
			assertEquals("geom,id,street", lines.get(0));
			assertEquals("\"LINESTRING (0 0, 100 0)\",1,Main Street", lines.get(1));
			assertEquals(",2,\"Oak \"\"Avenue\"\"\"", lines.get(2));
		}
		finally {
			conn.createStatement().execute("drop table if exists xxa_clone");
			conn.close();
		}
	}
}
