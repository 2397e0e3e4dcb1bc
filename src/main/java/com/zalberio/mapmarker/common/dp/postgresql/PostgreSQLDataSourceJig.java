/*
 * Runs a standalone check of the PostgreSQL record source: it builds connection properties, opens
 * the source with a SELECT over one view, prints the record count, then walks every record
 * printing its streetname field and each geometry point. The open call has to come before
 * getRecordCount and the record loop. close is reached only when nothing earlier threw a
 * DataSourceException.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Properties;

public class PostgreSQLDataSourceJig
{
  public static void main(String[] args)
  {
    Properties props = new Properties();
    // Each connection value can be set as a system property of the same name.
    props.setProperty("connection_url", System.getProperty("connection_url", "jdbc:postgresql://db.example:5432/sample_db"));
    props.setProperty("connection_user", System.getProperty("connection_user", "sample_user"));
    props.setProperty("connection_password", System.getProperty("connection_password", "<PASSWORD>"));
    // Records read the geometry column name through this geomColumn mapping, so without it every
    // geometry read fails.
    props.setProperty("geomColumn", "geom");

    PostgreSQLDataSource source = new PostgreSQLDataSource(props);
    try
    {
      // The open arguments are URL, user, password and SELECT text, in that order; the view name
      // comes from the view system property when it is set.
      source.open(new String[] {props.getProperty("connection_url"), props.getProperty("connection_user"), props.getProperty("connection_password"), "SELECT * FROM " + System.getProperty("view", "mn201606.vw_yem_stref_eng")});
      System.out.println("Number of records found in table: " + source.getRecordCount());
      System.out.println();
      System.out.println();

      IDataSourceRecordObjects objects;
      // A null result ends the loop, so each record is read once, in order.
      while ((objects = source.getNextDataSourceRecordObjects()) != null)
      {
        JDBCDataSourceRecord record = new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)objects);
        System.out.println(record.getFieldStringValue("streetname"));

        // Null comes back when the geometry column is empty or has no coordinates, so nothing is
        // printed for such a record.
        ArrayList<DirectPosition> geometry = record.getRecordPoints();
        if (geometry != null)
          for (DirectPosition dp : geometry)
            System.out.println(dp);


        System.out.println();
        System.out.println();
      }
      source.close();
    }
    catch (DataSourceException e)
    {
      e.printStackTrace();
    }
  }
}
