/*
 * XWG_PostgreSQLDataSource is opened with a URL, a user, a password and a metadata select, then
 * read record by record until it returns null. Each test builds its own metadata and city tables
 * on a live PostgreSQL server and drops them afterwards. The city of each record is read through
 * the JDBC result set, and geoInfo_areaName3 maps it to the city column.
 */
package com.zalberio.mapmarker.XWG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The world data source reads every table that its metadata select names, one after another.
 */
public class XWG_PostgreSQLDataSourceTest
{
	/**
	 * Both tests need a PostgreSQL server on localhost:5432 with a database named test, reached as
	 * user postgres with an empty password.
	 */
	private static final String URL = "jdbc:postgresql://localhost:5432/test";

	@Test
	public void readsTheRowsOfEachTableNamedByTheMetadata() throws Exception
	{
		Connection conn = DriverManager.getConnection(URL, "postgres", "");
		Statement st = conn.createStatement();
		// Drops any tables an earlier run left behind without reaching its finally block, so the
		// create statements below don't fail.
		st.execute("drop table if exists xwgt_meta, xwgt_geo_aaa, xwgt_geo_bbb");
		st.execute("create table xwgt_meta (country varchar(3), geoinfo_source varchar(30), geoinfo_vintage varchar(10), geoinfo_format int)");
		// FJI names no source table and AUS has format 4; the expected cities show that FJI adds
		// nothing and the AUS table is still read.
		st.execute("insert into xwgt_meta values ('NZL', 'xwgt_geo_aaa', '2020', 1), ('AUS', 'xwgt_geo_bbb', '2020', 4), ('FJI', '', '2020', 1)");
		st.execute("create table xwgt_geo_aaa (city varchar(30))");
		st.execute("insert into xwgt_geo_aaa values ('WELLINGTON'), ('AUCKLAND')");
		st.execute("create table xwgt_geo_bbb (city varchar(30))");
		st.execute("insert into xwgt_geo_bbb values ('PERTH')");
		try
		{
			Properties props = new Properties();
			props.setProperty("geoInfo_areaName3", "city");
			XWG_PostgreSQLDataSource source = new XWG_PostgreSQLDataSource(props);
			// The fourth element is the select whose rows name the source tables.
			source.open(new String[] {URL, "postgres", "", "select * from xwgt_meta"});
			TreeSet<String> cities = new TreeSet<String>();
			IDataSourceRecordObjects rec;
			// The loop ends at the first null, which comes after the last row of the last table.
			while ((rec = source.getNextDataSourceRecordObjects()) != null)
			{
				cities.add(((JDBCDataSourceRecordObjects) rec).getResultSet().getString("city"));
			}
			// A TreeSet sorts the cities, so the check holds whatever order the tables are read
			// in.
			assertEquals("[AUCKLAND, PERTH, WELLINGTON]", cities.toString());
			// 3 is the two rows of xwgt_geo_aaa plus the one row of xwgt_geo_bbb.
			assertEquals(3, source.getRecordCount());
			// Another call after the end still returns null.
			assertNull(source.getNextDataSourceRecordObjects());
			source.close();
		}
		finally
		{
			// Runs even when an assertion fails, so the next run starts with no test tables.
			st.execute("drop table if exists xwgt_meta, xwgt_geo_aaa, xwgt_geo_bbb");
			conn.close();
		}
	}

	@Test
	public void readsTheTablesAfterATableWithoutRows() throws Exception
	{
		Connection conn = DriverManager.getConnection(URL, "postgres", "");
		Statement st = conn.createStatement();
		st.execute("drop table if exists xwgt_meta2, xwgt_geo_ccc, xwgt_geo_ddd, xwgt_geo_eee");
		st.execute("create table xwgt_meta2 (country varchar(3), geoinfo_source varchar(30), geoinfo_vintage varchar(10), geoinfo_format int)");
		st.execute("insert into xwgt_meta2 values ('AUS', 'xwgt_geo_ccc', '2020', 1), ('NZL', 'xwgt_geo_eee', '2020', 1)");
		// twenty countries whose tables have no rows yet; the tables are read in no fixed order
		st.execute("insert into xwgt_meta2 select 'C' || i, 'xwgt_geo_ddd', '2020', 1 from generate_series(10, 29) i");
		st.execute("create table xwgt_geo_ccc (city varchar(30))");
		st.execute("insert into xwgt_geo_ccc values ('PERTH')");
		// xwgt_geo_ddd is created empty, so twenty of the twenty-two metadata rows, C10 to C29
		// from generate_series(10, 29), lead to a table with no rows.
		st.execute("create table xwgt_geo_ddd (city varchar(30))");
		st.execute("create table xwgt_geo_eee (city varchar(30))");
		st.execute("insert into xwgt_geo_eee values ('WELLINGTON')");
		try
		{
			Properties props = new Properties();
			props.setProperty("geoInfo_areaName3", "city");
			XWG_PostgreSQLDataSource source = new XWG_PostgreSQLDataSource(props);
			source.open(new String[] {URL, "postgres", "", "select * from xwgt_meta2"});
			TreeSet<String> cities = new TreeSet<String>();
			IDataSourceRecordObjects rec;
			while ((rec = source.getNextDataSourceRecordObjects()) != null)
			{
				cities.add(((JDBCDataSourceRecordObjects) rec).getResultSet().getString("city"));
			}
			source.close();
			// Both PERTH and WELLINGTON must arrive, so an empty table met before or between them
			// must not end the reading.
			assertEquals("[PERTH, WELLINGTON]", cities.toString());
		}
		finally
		{
			st.execute("drop table if exists xwgt_meta2, xwgt_geo_ccc, xwgt_geo_ddd, xwgt_geo_eee");
			conn.close();
		}
	}
}
