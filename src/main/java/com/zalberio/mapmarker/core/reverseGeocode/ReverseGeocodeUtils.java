package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Static geometry helpers. Every input is taken as long/lat WGS84, and every distance is
 * spherical, returned in meters rounded to whole millimeters.
 */
public class ReverseGeocodeUtils
{
  /**
   * Nothing here converts coordinates. Inputs in another system are measured as if they were
   * long/lat.
   */
  private static final SpatialInfo SI = new SpatialInfo(CoordSysConstants.longLatWGS84);
  private static final LinearUnit UNIT_ROUNDING = LinearUnit.MILLIMETER;

  /**
   * Get distance between two points in meters. All work between the internal points is assumed to be carried out in Long/Lat WGS84.
   *
   * @param position the position
   * @param point the address point
   * @return the distance between position and point
   */
  public static double getDistance(final DoublePoint position, final DoublePoint point)
  {
    // x is read as longitude and y as latitude.
    return getDistance(new DirectPosition(position.x,position.y), new DirectPosition(point.x, point.y));
  }

  /**
   * Get distance between two points in meters. All work between the internal points is assumed to be carried out in Long/Lat WGS84.
   *
   * @param position the position
   * @param point the address point
   * @return the distance between position and point
   */
  public static double getDistance(final DirectPosition position, final DirectPosition point)
  {
    final IGeometryFactory factory = new GeometryFactory(SI);
    final IGeometryOperations ops = new GeometryOperations();
    // find distance between two points
    final Length length = ops.distance(
        factory.newPoint(position),
        factory.newPoint(point),
        ComputationType.SPHERICAL);
    return roundedDistance(length);
  }

  /**
   * Get the distance between a position and a segment of points. All work between the internal points is assumed to be carried out in Long/Lat WGS84.
   *
   * @param position the position
   * @param points the connected segment of points
   * @return the distance between position and the segment
   */
  public static double getDistance(final DirectPosition position, final List<DirectPosition> points)
  {
    final IGeometryFactory factory = new GeometryFactory(SI);
    final IGeometryOperations ops = new GeometryOperations();
    // make segment of points
    final IGeometry segmentGeometry = factory.newLineString(makePositionList_new(points));
    // find distance between the point and the segment
    final Length length = ops.distance(
        factory.newPoint(position),
        segmentGeometry,
        ComputationType.SPHERICAL);
    return roundedDistance(length);
  }

  /**
   * Get the distance between a position and an envelope. All work between the internal points is assumed to be carried out in Long/Lat WGS84.
   *
   * @param position the position
   * @param e the envelope
   * @return the distance between position and the envelope
   */
  public static double getDistance(final DirectPosition position, final Envelope e)
  {
    final IGeometryFactory factory = new GeometryFactory(SI);
    final IGeometryOperations ops = new GeometryOperations();
    // make rectangle from the envelope
    final IGeometry envelopeGeometry = factory.newRectangle(
        e.getLowerLeft(),e.getUpperRight());
    // find distance between the point and the rectangle
    final Length length = ops.distance(
        factory.newPoint(position),
        envelopeGeometry,
        ComputationType.SPHERICAL);
    return roundedDistance(length);
  }

  // rounds to whole millimeters and returns meters
  private static double roundedDistance(final Length length)
  {
    // For example, 1234.5678 m is 1234567.8 mm, which rounds to 1234568 mm and is returned as
    // 1234.568 m.
    return Math.round(length.getValue(UNIT_ROUNDING)) * UNIT_ROUNDING.getMetersPerUnit();
  }

  private static IDirectPositionList makePositionList_new(final List<DirectPosition> points)
  {
    // Sized to the input, with a new DirectPosition per point, so the line string holds none of
    // the caller's position objects.
    final IDirectPositionList list = new XYDirectPositionArray(points.size());
    for (final DirectPosition point : points)
    {
      list.add(new DirectPosition(point));
    }
    return list;
  }

  /**
   * Return true if two points fall on the same side of a connected set of line segments, otherwise false.
   *
   * @param p1 one point
   * @param p2 another point
   * @param segment the connected segment of points
   * @return true if p1 and p2 lie on the same side of segment
   */
  public static boolean pointsOnSameSideOfSegment(
      final DirectPosition p1,
      final DirectPosition p2,
      final List<DirectPosition> segment)
  {

    // an even number of intersections between the line p1-p2 and segment means the same side
    return (1 & countIntersections(p1, p2, segment)) == 0;

  }

  /**
   * Counts how many two-point pieces of the segment the straight line p1 to p2 intersects. A
   * segment with fewer than two points has no pieces, which gives 0, so the points count as on the
   * same side. A crossing at a shared vertex touches two pieces and counts twice.
   */
  private static int countIntersections(
      final DirectPosition p1,
      final DirectPosition p2,
      final List<DirectPosition> segment)
  {
    final IGeometryFactory factory = new GeometryFactory(SI);
    final IGeometryOperations ops = new GeometryOperations();

    // make a line string out of test points
    final IDirectPositionList list = new XYDirectPositionArray(2);
    list.add(new DirectPosition(p1));
    list.add(new DirectPosition(p2));
    final IGeometry testGeometry = factory.newLineString(list);

    // make a list of segment line strings
    final List<IDirectPositionList> positionsListList = new ArrayList<IDirectPositionList>();
    for (int i = 1; i < segment.size(); i++)
    {
      // subList(i - 1, i + 1) holds points i-1 and i, so 4 points give 3 pieces.
      positionsListList.add(makePositionList_new(segment.subList(i - 1, i + 1)));
    }

    // convert to geometry list
    final List<IGeometry> segmentGeometries = new ArrayList<IGeometry>();
    for (final IDirectPositionList subList : positionsListList)
    {
      segmentGeometries.add(factory.newLineString(subList));
    }

    // test for intersection
    int count = 0;
    for (final IGeometry geometry : segmentGeometries)
    {
      if (ops.intersects(testGeometry, geometry))
      {
        count++;
      }
    }

    return count;
  }

}
