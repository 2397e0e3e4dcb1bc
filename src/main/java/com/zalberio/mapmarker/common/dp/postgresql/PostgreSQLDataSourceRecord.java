/*
 * Turns the text of a record's geometry column into DirectPosition points. The column name comes
 * from the geomColumn mapping, and the value is parsed with JTS as hex-encoded WKB or, failing
 * that, as WKT. getRecordPoints and getRecordPoint both re-run the shared private parser on each
 * call. The first returns every coordinate as a list, the second only the point of a
 * single-coordinate geometry, and only x and y are kept from each coordinate.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Arrays;

public class PostgreSQLDataSourceRecord extends JDBCDataSourceRecord
{

  public PostgreSQLDataSourceRecord(JDBCDataSourceRecordObjects dataSoureRecordObject )
  {
    super( dataSoureRecordObject );
  }

  @Override
  public ArrayList<DirectPosition> getRecordPoints() throws DataSourceException
  {
    DirectPosition[] geometry = getGeometry();
    // An empty column value and a geometry with no coordinates both give null, not an empty list.
    if (geometry == null || geometry.length == 0)
      return null;

    ArrayList<DirectPosition> points = new ArrayList<DirectPosition>(geometry.length);
    points.addAll(Arrays.asList(geometry));
    return points;
  }

  @Override
  public DirectPosition getRecordPoint() throws DataSourceException
  {
    DirectPosition[] geometry = getGeometry();
    // A multi-coordinate geometry gives null here, not its first point; for example, a two-vertex
    // line has length 2 and returns null.
    if (geometry == null || geometry.length != 1)
      return null;
    else
      return geometry[0];
  }

  private DirectPosition[] getGeometry() throws DataSourceException
  {
    String geomFieldName = getFieldName("geomColumn");
    // A missing mapping is a configuration error reported with code 8, unlike an empty column
    // value, which just means no geometry.
    if(StringUtilities.isEmpty(geomFieldName)) throw new DataSourceException( 8, "No 'geomColumn' mapping present in data processing properties");

    String geometryString = getFieldStringValue( getFieldName("geomColumn") );
    if(StringUtilities.isEmpty(geometryString)) return null;

    // Try hex-encoded WKB first, then fall back to WKT
    Geometry geometry;
    try
    {
      geometry = new WKBReader().read(WKBReader.hexToBytes(geometryString));
    }
    catch (ParseException | IllegalArgumentException pe)
    {
      try
      {
        geometry = new WKTReader().read(geometryString);
      }
      catch (ParseException pe2)
      {
        // When both parsers fail, the WKB error pe, not the WKT one, is wrapped into the thrown
        // exception.
        throw new DataSourceException(8, pe);
      }
    }

    Coordinate[] coords = geometry.getCoordinates();
    DirectPosition[] points = new DirectPosition[coords.length];
    for(int i = 0; i < coords.length; i++)
      points[i] = new DirectPosition(coords[i].x, coords[i].y);
    return points;
  }
}
