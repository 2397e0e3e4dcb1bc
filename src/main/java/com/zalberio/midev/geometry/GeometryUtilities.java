package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.PointOnLine;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.AreaUnitUtil;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.MathUtil;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 Static utilities for computing spatial information.
 */
public final class GeometryUtilities
{
   // Disabled
   private GeometryUtilities()
   {
      // No instance allowed
   }

   //------------------------------------------------
   // Methods to perform various type of calculations
   //------------------------------------------------

   /**
    * Get the default computation type for the specified coordSys.
    *
    * @param csys coordSys
    * @return ComputationType.SPHERICAL for LongLat or Projected,
    *         ComputationType.CARTESIAN for engineering
    */
   public static ComputationType getDefaultComputationType(CoordSys csys)
   {
      // Only engineering systems default to CARTESIAN. Projected systems default to SPHERICAL,
      // even though checkComputationType also accepts CARTESIAN for them.
      ComputationType ct;
      if (CoordSysUtilities.isEngineering(csys)) {
         ct = ComputationType.CARTESIAN;
      } else {
         ct = ComputationType.SPHERICAL;
      }
      return ct;
   }

   /**
    Check the computation type against the coordsys type.
    <ul>
    <li>LongLat coordSys requires SPHERICAL
    <li>Projected coordSys requires SPHERICAL,CARTESIAN
    <li>Engineering coordSys requires CARTESIAN
    </ul>
    @param csys coordSys
    @param ct ComputationType request.
    @exception GeometryRuntimeException if computationType is not supported by coordSys type
    */
   private static void checkComputationType(CoordSys csys, ComputationType ct)
   {
      // The three checks are independent. A coordsys that matches none of them accepts any
      // computation type without error.
      if (CoordSysUtilities.isLongLat(csys)) {
         if (ct != ComputationType.SPHERICAL) {
            // Only SPHERICAL is allowed with LongLat
            throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
         }
      }
      if (CoordSysUtilities.isProjected(csys)) {
         if (ct != ComputationType.SPHERICAL && ct != ComputationType.CARTESIAN) {
            // Only SPHERICAL/CARTESIAN are allowed with projected
            throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
         }
      }
      if (CoordSysUtilities.isEngineering(csys)) {
         if (ct != ComputationType.CARTESIAN) {
            // Only CARTESIAN is allowed with engineering
            throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
         }
      }
   }

   //-----------------------------------------------------------------------
   // Length methods
   //-----------------------------------------------------------------------

   /**
    * Get the length of this MultiCurve, using the default
    * <a href="CoordSysUtilities.html#defaults-computations">ComputationType</a>
    * for this element's {@link com.zalberio.midev.coordsys.CoordSys}.
    *
    * @return {@link Length}
    */
   public static Length length(IMultiCurve multiCurve)
   {
      return length(multiCurve, getDefaultComputationType(multiCurve.getCoordSys()));
   }

   /**
    * Get the linear measurement of the multicurve as a distance value.
    * An empty multicurve has a length of zero meters.
    * @param ct the computation type for the underlying calculation.
    * @return A Length object
    */
   public static Length length(IMultiCurve multiCurve, ComputationType ct)
   {
      // The empty case still validates ct, so an unsupported type fails the same way it would for
      // a non-empty multicurve.
      if (multiCurve.isEmpty()) {
         checkComputationType(multiCurve.getCoordSys(), ct);
         // Meters are used because there is no curve to take a unit from.
         return new Length(0.0, LinearUnit.METER, ct);
      }
      Iterator<ICurve> iter = multiCurve.iterator();
      // The result takes the unit and computation type of the first curve; later values are added
      // as plain numbers with no unit conversion.
      Length first = length(iter.next(), ct);
      double total = first.getValue();
      while (iter.hasNext()) {
         total += length(iter.next(), ct).getValue();
      }
      return new Length(total, first.getUnit(), first.getComputationType());
   }

   /**
    * Get the length of this Curve, using the default
    * <a href="CoordSysUtilities.html#defaults-computations">ComputationType</a>
    * for this element's {@link com.zalberio.midev.coordsys.CoordSys}.
    * @return The length of the Curve
    *
    */
   public static Length length(ICurve curve)
   {
      return length(curve, getDefaultComputationType(curve.getCoordSys()));
   }

   /**
    Get the length of this Curve
    using the specified {@link ComputationType}.
    @param ct The ComputationType
    @return The length of the Curve
    */
   public static Length length(ICurve curve, ComputationType ct)
   {
      // The curve must have at least one segment, since next() is called before any hasNext()
      // check.
      Iterator<ICurveSegment> iter = curve.iterator();
      Length first = length(iter.next(), ct);
      double total = first.getValue();
      while (iter.hasNext()) {
         total += length(iter.next(), ct).getValue();
      }
      return new Length(total, first.getUnit(), first.getComputationType());
   }

   /**
    Get the length of this curve segment,
    using the default {@link ComputationType} for this
    curve segment's {@link com.zalberio.midev.coordsys.CoordSys}.
    @return The length of the curve segment
    */
   public static Length length(ICurveSegment cs)
   {
      return length(cs, getDefaultComputationType(cs.getCoordSys()));
   }

   /**
    * Get the length of this ICurveSegment object.
    * This is supported only for LineString segments.
    * @return A Length object
    */
   public static Length length(ICurveSegment cs, ComputationType ct)
   {
      // Only line strings are measured; every other segment type is rejected rather than
      // approximated.
      switch (cs.getType()) {
         case LINE_STRING:
            return length((ILineString) cs, ct);
         default:
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", cs.getType());
      }
   }


   //-----------------------------------------------------------------------
   // Perimeter methods
   //-----------------------------------------------------------------------

   /**
    Get the perimeter of this MultiPolygon object,
    using the default {@link ComputationType} for this
    object's {@link com.zalberio.midev.coordsys.CoordSys}.
    @return The perimeter of this MultiPolygon
    */
   public static Length perimeter(IMultiPolygon multiPolygon)
   {
      return perimeter(multiPolygon, getDefaultComputationType(multiPolygon.getCoordSys()));
   }

   /**
    Get the perimeter of this MultiPolygon object.
    An empty multipolygon has a perimeter of zero meters.
    @param ct the computation type for the underlying calculation.
    @return A Length object reflecting the MultiPolygon's perimeter.
    */
   public static Length perimeter(IMultiPolygon multiPolygon, ComputationType ct)
   {
      // As with length, the empty case still validates ct and answers in meters.
      if (multiPolygon.isEmpty()) {
         checkComputationType(multiPolygon.getCoordSys(), ct);
         return new Length(0.0, LinearUnit.METER, ct);
      }
      Iterator<IPolygon> iter = multiPolygon.iterator();
      Length first = perimeter(iter.next(), ct);
      double total = first.getValue();
      while (iter.hasNext()) {
         total += perimeter(iter.next(), ct).getValue();
      }
      return new Length(total, first.getUnit(), first.getComputationType());
   }

   /**
    Get the perimeter of this Polygon,
    using the default {@link ComputationType} for this
    object's {@link com.zalberio.midev.coordsys.CoordSys}.
    @return The perimeter of this Polygon
    @see #perimeter(IPolygon, ComputationType)
    */
   public static Length perimeter(IPolygon polygon)
   {
      return perimeter(polygon, getDefaultComputationType(polygon.getCoordSys()));
   }

   /**
    Get the perimeter of this Polygon object, including the interior rings.
    @param ct the computation type for the underlying calculation.
    @return A Length object reflecting the Polygon's perimeter.
    @exception GeometryUnsupportedOperationRuntimeException If a ring contains
    an unsupported curve segment type.
    */
   public static Length perimeter(IPolygon polygon, ComputationType ct)
   {
      // Interior ring perimeters are added, not subtracted, so holes lengthen the total boundary.
      IRing exterior = polygon.getExteriorRing();
      Length first = perimeter(exterior, ct);
      double total = first.getValue();
      Iterator<IRing> iter = polygon.getInteriorRingIterator();
      while (iter.hasNext()) {
         total += perimeter(iter.next(), ct).getValue();
      }
      return new Length(total, first.getUnit(), first.getComputationType());
   }

   /**
    Get the perimeter of this Ring,
    using the default {@link ComputationType} for this
    object's {@link com.zalberio.midev.coordsys.CoordSys}.
    @return The perimeter of this Ring
    */
   public static Length perimeter(IRing ring)
   {
      return perimeter(ring, getDefaultComputationType(ring.getCoordSys()));
   }

   /**
    Get the perimeter of this Ring object.
    @param ct the computation type for the underlying calculation.
    @return A Length object
    */
   public static Length perimeter(IRing ring, ComputationType ct)
   {
      // A ring is measured segment by segment with the same rules as a curve, so a ring holding a
      // non-line-string segment throws.
      Iterator<ICurveSegment> iter = ring.iterator();
      Length first = length(iter.next(), ct);
      double total = first.getValue();
      while (iter.hasNext()) {
         total += length(iter.next(), ct).getValue();
      }
      return new Length(total, first.getUnit(), first.getComputationType());
   }

   //-----------------------------------------------------------------------
   // GetPointAtDistance methods
   //-----------------------------------------------------------------------

   /**
    Get a point at the given distance along the curve.

    @param curve Curve object
    @param len Length position
    @return The derived DirectPosition at the desired distance along the curve
    */

   public static DirectPosition getPointAtDistance(ICurve curve, Length len)
   {
      return getPointAtDistance(curve.iterator(), len);
   }

   /**
    Get the DirectPosition this ICurveSegment along a Length distance.
    This is supported only for LineStrings.
    @param cs curve segment
    @param len Length
    @return A DirectPosition object
    */
   public static DirectPosition getPointAtDistance(ICurveSegment cs, Length len)
   {
      ComputationType ct = len.getComputationType();
      // The segment length is converted to len's unit so the range test compares like with like.
      // Both ends of the range from 0 to the length are accepted.
      double csLenValue = cs.getLength(ct).getValue(len.getUnit());
      if (len.getValue() < 0 || csLenValue < len.getValue()) {
         throw new GeometryRuntimeException("ComEx_InvalidRange[]", len, 0, csLenValue);
      }
      switch (cs.getType()) {
         case LINE_STRING:
            return getPointAtDistance((ILineString) cs, len);
         default:
            throw new GeometryRuntimeException("GeoEx_InvalidGeometryType", cs.getType());
      }
   }

   /**
    Get a point at the given distance along the ring.

    @param ring Ring object
    @param len Length position
    @return The derived DirectPosition at the desired distance along the ring
    */
   public static DirectPosition getPointAtDistance(IRing ring, Length len)
   {
      return getPointAtDistance(ring.iterator(), len);
   }

   /**
    * Sums the distances between consecutive control points, in the coordsys linear unit or in
    * meters when the coordsys has none. A line string with a single control point has length zero.
    */
   private static Length length(ILineString ls, ComputationType ct)
   {

      CoordSys csys = ls.getCoordSys();
      LinearUnit lu = CoordSysUtilities.getLinearUnit(csys);
      if (lu == null) {
         lu = DEFAULT_LINEAR_UNIT;
      }

      IDirectPositionIterator iter = ls.getControlPointIterator();

      // left gets its own object and is updated with set(), so it never aliases right, which the
      // iterator refills on every step.
      DirectPosition left = iter.nextDirectPosition(new DirectPosition());
      DirectPosition right = new DirectPosition();
      double total = 0;
      while (iter.hasNext()) {
         right = iter.nextDirectPosition(right);
         switch (ct) {
            case CARTESIAN:
               total += (cartesianLength(left, right, csys)).getValue(lu);
               break;
            case SPHERICAL:
               total += (sphericalLength(left, right, csys)).getValue(lu);
               break;
            default:
               throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
         }
         left.set(right);
      }
      return new Length(total, lu, ct);
   }

   /*
      Returns true if the Envelope contains the DirectPosition dp.
      A tolerance value is used to determine if dp is on the boundary.
   */
   private static boolean envelopeContainsWithTolerance(Envelope env, DirectPosition dp, double tolerance)
   {
      if (env.isEmpty()) {
         return false;
      } else {
         boolean bContains;

         if (env.contains(dp)) {
            bContains = true; // quick test passes
         } else {
            // The tolerance is applied to a new Envelope built from env, so the geometry's own
            // envelope is not expanded.
            Envelope expanded = new Envelope(env);
            expanded.expand(tolerance, tolerance);
            bContains = expanded.contains(dp);
         }
         return bContains;
      }
   }

   /**
    Compute the linear distance between two DirectPositions, according to the
    CoordSys's
    <a href="CoordSysUtilities.html#defaults-computations">default ComputationType</a>.
    @param start Start DirectPositions
    @param end End DirectPositions
    @param csys CoordSys specifying coordinate spaces for start and end DirectPositions
    @return Length computed according to the CoordSys's default ComputationType
    @exception GeometryRuntimeException if the ComputationType is not supported.
    */
   public static Length length(DirectPosition start, DirectPosition end, CoordSys csys)
   {
      // The type comes from csys alone, so both LongLat and projected systems take the spherical
      // path here.
      switch (GeometryUtilities.getDefaultComputationType(csys)) {
         case CARTESIAN:
            return cartesianLength(start, end, csys);
         case SPHERICAL:
            return sphericalLength(start, end, csys);
         default:
            throw new GeometryRuntimeException("GeoEx_InvalidComputationType", GeometryUtilities.getDefaultComputationType(csys));
      }
   }

   /**
    Compute the linear cartesian distance between two DirectPositions.
    @param start Start DirectPosition
    @param end End DirectPosition
    @param csys CoordSys specifying coordinate spaces for start and end DirectPositions
    @return Length computed according to CARTESIAN
    @exception GeometryRuntimeException if no cartesian computation exists
    for the given CoordSys.
     */
   public static Length cartesianLength(DirectPosition start, DirectPosition end, CoordSys csys)
   {
      if (CoordSysUtilities.isLongLat(csys)) {
         // No cartesian computation for LONGLAT.
         throw new GeometryRuntimeException("GeoEx_InvalidComputationTypeCartesian");
      }
      DirectPosition newStart = new DirectPosition();
      DirectPosition newEnd = new DirectPosition();

      // Positions are taken back through the inverse of the coordsys affine transform. The
      // Euclidean distance is therefore measured in the coordsys units, which is the unit attached
      // to the result.
      AffineTransform inverseAT = csys.getAffineTransform().createInverse();
      inverseAT.transform(start, newStart);
      inverseAT.transform(end, newEnd);

      double len = Point2D.distance(newStart.getX(), newStart.getY(), newEnd.getX(), newEnd.getY());
      return new Length(len, CoordSysUtilities.getLinearUnit(csys), ComputationType.CARTESIAN);
   }

   /**
    Compute the spherical distance between two DirectPositions.
    @param start Start DirectPosition
    @param end End DirectPosition
    @param csys CoordSys specifying coordinate spaces for start and end DirectPositions
    @return Length computed according to SPHERICAL
    @exception GeometryRuntimeException if no spherical computation exists
    */
   public static Length sphericalLength(DirectPosition start, DirectPosition end, CoordSys csys)
   {
      // Every non-engineering coordsys is cast to GeographicCoordSys below, and the cast fails for
      // any other kind.
      if (CoordSysUtilities.isEngineering(csys)) {
         throw new GeometryRuntimeException("GeoEx_InvalidComputationTypeSpherical");
      }
      
      GeographicCoordSys geographicCoordSys = (GeographicCoordSys) csys;
      DirectPosition newStart = convertToLongLatRadians(start, new DirectPosition(), geographicCoordSys);
      DirectPosition newEnd = convertToLongLatRadians(end, new DirectPosition(), geographicCoordSys);
      // The central angle in radians times the earth radius in meters gives meters; an angle of
      // 0.01 radian gives 0.01 times the radius.
      double len = computeGreatCircleDistanceInRadians(newStart, newEnd) * GeometryConstants.EARTH_RADIUS.getValue(LinearUnit.METER);
      return new Length(len, LinearUnit.METER, ComputationType.SPHERICAL);
   }

   /**
    Computes the great-circle (spherical) distance between two points.
    @param start one longitude-latitude coordinate pair
    @param end  The other longitude-latitude coordinate pair.
    @return the distance between the points. The units are radians,
      so the radius of the sphere corresponds to the value 1.
    */
   private static double computeGreatCircleDistanceInRadians(DirectPosition start, DirectPosition end)
   {
      // Haversine formula, with x as longitude and y as latitude, both in radians. Two equator
      // points one radian of longitude apart give sinx = sin(0.5) ≈ 0.4794, tmp ≈ 0.2298, and
      // 2·asin(0.4794) = 1.0.
      double sinx = Math.sin((end.getX() - start.getX()) / 2.);
      double siny = Math.sin((end.getY() - start.getY()) / 2.);
      double tmp = siny * siny + Math.cos(start.getY()) * Math.cos(end.getY()) * sinx * sinx;
      // Rounding can push tmp slightly below 0 or its root slightly above 1. The clamps stop sqrt
      // and asin from returning NaN for coincident or antipodal points.
      tmp = Math.sqrt(Math.max(tmp, 0));
      return 2. * Math.asin(Math.min(tmp, 1));
   }

   /**
    * Converts a position to longitude/latitude in radians. The steps must run in this order: undo
    * the coordsys affine transform, then invert the projection, then convert the angular unit.
    * signedSphericalArea passes the same object as source and destination, and every step after
    * the first set() works in place on destination.
    */
   private static DirectPosition convertToLongLatRadians(DirectPosition source, DirectPosition destination, GeographicCoordSys csys)
   {
      destination.set(source);
      // The inverse transform is built only when the transform is not the identity.
      if (!csys.getAffineTransform().isIdentity()) {
         AffineTransform inverseAT = csys.getAffineTransform().createInverse();
         inverseAT.transform(destination, destination);
      }
      if (csys.getProjection() != null) {
         csys.getProjection().toLongLat(destination, destination);
      }
      AngularUnit au = csys.getAngularUnit();
      destination.setXY(AngularUnit.convert(destination.getX(), au, AngularUnit.RADIAN),
            AngularUnit.convert(destination.getY(), au, AngularUnit.RADIAN));
      // Latitude is clipped to ±π/2 so that a value pushed just past a pole by rounding or unit
      // conversion stays a valid latitude for the cosine terms of the distance formula.
      destination.setY(MathUtil.clip(destination.getY(), -PI_DIV_2, +PI_DIV_2));
      return destination;
   }


   /**
    Compute the linear distance between two DirectPositions, according to the
    specified {@link ComputationType}
    @param start Start DirectPositions
    @param end End DirectPositions
    @param csys CoordSys specifying coordinate spaces for start and end DirectPositions
    @param ct ComputationType for distance calculation
    @return Length computed according to the specified ComputationType
    @exception GeometryRuntimeException if the ComputationType is not supported.
    */
   public static Length length(DirectPosition start, DirectPosition end, CoordSys csys, ComputationType ct)
   {
      // This overload uses ct instead of the default and does not call checkComputationType. Each
      // length function rejects the coordsys kinds it cannot handle: cartesian rejects LongLat,
      // spherical rejects engineering.
      Length len;
      switch (ct) {
         case CARTESIAN:
            len = cartesianLength(start, end, csys);
            break;
         case SPHERICAL:
            len = sphericalLength(start, end, csys);
            break;
         default:
            throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
      }
      return len;
   }


   // Determine the DirectPosition at the given position along the iterator
   private static DirectPosition getPointAtDistance(Iterator<ICurveSegment> iter, Length len)
   {
      // Walks the segments, subtracting each length from delta until a segment is long enough. A
      // distance equal to a segment's length ends on that segment, not at the start of the next
      // one.
      ComputationType ct = len.getComputationType();
      LinearUnit lu = len.getUnit();
      double delta = len.getValue();
      ICurveSegment theSegment = null;
      double totalLen = 0;
      while (iter.hasNext()) {
         theSegment = iter.next();
         double segLen = theSegment.getLength(ct).getValue(lu);
         totalLen += segLen;
         if (delta <= segLen) {
            break;
         }
         delta -= segLen;
         // Clearing theSegment means that a distance past the end, or an empty iterator, leaves it
         // null. The range error then reports the total length walked as the upper bound.
         theSegment = null;
      }
      if (theSegment == null) {
         throw new GeometryRuntimeException("ComEx_InvalidRange[]", len, 0, totalLen);
      }
      // delta is now the offset within the chosen segment, in the same unit and computation type
      // as len.
      return getPointAtDistance(theSegment, new Length(delta, lu, ct));
   }

   // Determine the DirectPosition at the given position along a LineString
   private static DirectPosition getPointAtDistance(ILineString ls, Length len)
   {
      // Same walk as the segment-level version, but over consecutive pairs of control points.
      SpatialInfo si = ls.getSpatialInfo();
      ComputationType ct = len.getComputationType();
      double delta = len.getValue();
      LinearUnit lu = len.getUnit();
      double dist = 0;

      IDirectPositionIterator i = ls.getControlPoints().getDirectPositionIterator();

      DirectPosition left = i.nextDirectPosition(new DirectPosition());
      DirectPosition right = new DirectPosition();
      while (i.hasNext()) {
         right = i.nextDirectPosition(right);
         switch (ct) {
            case CARTESIAN:
               dist = cartesianLength(left, right, si.getCoordSys()).getValue(lu);
               break;
            case SPHERICAL:
               dist = sphericalLength(left, right, si.getCoordSys()).getValue(lu);
               break;
            default:
               throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
         }
         // On break, left and right bound the pair that holds the point, and delta is the offset
         // from left, with 0 <= delta <= dist.
         if (delta <= dist) {
            break;
         }
         delta -= dist;
         left.set(right);
      }
      DirectPosition dp;
      // Exact hits return a vertex directly. Interpolation is reached only with 0 < delta < dist,
      // so dist is positive there even when vertices repeat.
      if (delta == 0) {
         dp = left;
      } else if (delta == dist) {
         dp = right;
      } else {
         dp = getPointAtDistance(left, right, si, new Length(delta, lu, ct));
      }
      return dp;
   }

   // find the point along a straight line segment from start to end that is
   // at the given distance from start.
   private static DirectPosition getPointAtDistance(DirectPosition start, DirectPosition end, SpatialInfo si, Length len)
   {
      // Searches iteratively, at most 10 times. It starts at end and rescales the vector from
      // start by the ratio of the wanted distance to the measured one. For example, measured 100 m
      // and wanted 25 m give diff = -0.75, which moves target to start + 0.25·(end − start). Where
      // distance is linear in the coordinates, one step is exact.
      DirectPosition target = new DirectPosition(end);
      // Callers reach this only with 0 < distance < segment length, so curdist is positive on the
      // first pass.
      double distance = Math.abs(len.getValue(LinearUnit.METER));
      double tolerance = si.getToleranceLength().getValue(LinearUnit.METER);
      for (int i = 0; i < 10; i++) {
         double curdist =
            length(start, target, si.getCoordSys(), len.getComputationType()).getValue(LinearUnit.METER);
         double diff = (distance / curdist) - 1;
         if (Math.abs(diff) < tolerance) {
            break;
         }
         double deltaX = (target.getX() - start.getX()) * diff;
         double deltaY = (target.getY() - start.getY()) * diff;
         target.offsetXY(deltaX, deltaY);
      }
      return target;
   }

   //-----------------------------------------------------------------------
   // Contains methods
   //-----------------------------------------------------------------------

   /*
      Returns true if the DirectPosition dp lies inside the Ring or on its
      boundary (within the ring's tolerance).
    */
   public static boolean contains(IRing ring, DirectPosition dp)
   {
      // Cheap envelope rejection comes first, then the ray-crossing test, then the tolerance-based
      // boundary test for points the crossing count misses.
      double tolerance = ring.getSpatialInfo().getTolerance();
      if (!envelopeContainsWithTolerance(ring.getEnvelope(), dp, tolerance)) {
         return false;
      }

      // The crossing test uses half-open y ranges and a strict x comparison, so points exactly on
      // some edges come out as outside; onBoundary catches them.
      boolean bContains = GeometryUtilities.insideOrPartialBoundary(ring, dp);
      if (!bContains) {
         bContains = GeometryUtilities.onBoundary(ring, dp, tolerance);
      }
      return bContains;
   }

   /*
      Returns true if the DirectPosition dp lies in the interior of the Ring
      (a point on the boundary is not considered inside).
    */
   public static boolean inside(IRing ring, DirectPosition dp)
   {
      // A point that passes the crossing test is still rejected if it lies within tolerance of an
      // edge.
      boolean bContains = GeometryUtilities.insideOrPartialBoundary(ring, dp);
      if (bContains) {
         double tolerance = ring.getSpatialInfo().getTolerance();
         bContains = !GeometryUtilities.onBoundary(ring, dp, tolerance);
      }
      return bContains;
   }


   /*
      Returns true if the MultiPolygon contains the DirectPosition dp.
    */
   public static boolean contains(IMultiPolygon mp, DirectPosition dp)
   {
      // Stops at the first polygon that contains dp.
      if (!envelopeContainsWithTolerance(mp.getEnvelope(), dp, mp.getSpatialInfo().getTolerance())) {
         return false;
      }
      boolean bContains = false;
      Iterator<IPolygon> iter = mp.iterator();
      while (iter.hasNext() && !bContains) {
         bContains = iter.next().contains(dp);
      }
      return bContains;
   }

   /*
      Returns true if the Polygon contains the DirectPosition dp.
      A point on the boundary of the exterior ring or of an interior ring
      is considered to be contained.
    */
   public static boolean contains(IPolygon poly, DirectPosition dp)
   {
      if (!envelopeContainsWithTolerance(poly.getEnvelope(), dp, poly.getSpatialInfo().getTolerance())) {
         return false;
      }

      // A point outside the exterior ring, boundary included, is not contained whatever the holes
      // are.
      if (!contains(poly.getExteriorRing(), dp)) {
         return false;
      }

      double tolerance = poly.getSpatialInfo().getTolerance();
      boolean bInsideInnerRing = false;
      Iterator<IRing> iter = poly.getInteriorRingIterator();
      while (iter.hasNext() && !bInsideInnerRing) {
         IRing ring = iter.next();
         // A point inside a hole is excluded only if it is not on the hole's boundary, so points
         // on a hole edge stay contained.
         if (GeometryUtilities.insideOrPartialBoundary(ring, dp)) {
            bInsideInnerRing = !onBoundary(ring, dp, tolerance);
         }
      }
      return !bInsideInnerRing;
   }

   /*
      Uses ray crossing counting to determine if a
      point lies on the inside or the boundary of a ring.
      A return of true does not imply that the point lies on the interior
      (not the boundary) of the ring.
    */
   static boolean insideOrPartialBoundary(IRing ring, DirectPosition dp)
   {
      // Strict envelope test with no tolerance. Boundary points outside it are left to onBoundary.
      if (!ring.getEnvelope().contains(dp)) {
         return false;
      }

      DirectPosition start = new DirectPosition();
      DirectPosition end = new DirectPosition();

      int count = 0;
      // Non-linear segments are approximated by their line-string form before counting.
      for (ICurveSegment cs : ring) {
         if (cs.getType() != GeometryType.LINE_STRING) {
            cs = cs.asLineString();
         }
         IDirectPositionIterator dpIter = cs.getControlPointIterator();
         // start is reloaded from each segment's first control point. No edge is formed between
         // the last point of one segment and the first point of the next.
         dpIter.nextDirectPosition(start);
         while (dpIter.hasNext()) {
            dpIter.nextDirectPosition(end);
            if (GeometryUtilities.intersectLeftRay(start.getX(), start.getY(),
                  end.getX(), end.getY(), dp.getX(), dp.getY())) {
               count++;
            }

            start.set(end);
         }
      }
      // An odd number of crossings on the left ray means inside.
      return count % 2 == 1;
   }

   // Returns true if the DirectPosition dp lies along one of the line
   // segments that define this ring.
   public static boolean onBoundary(IRing ring, DirectPosition dp, double tolerance)
   {
      // This envelope test applies the tolerance, because a point just outside the envelope can
      // still be within tolerance of an edge.
      if (!envelopeContainsWithTolerance(ring.getEnvelope(), dp, tolerance)) {
         return false; // quick test fails
      }

      DirectPosition endPt = new DirectPosition();

      for (ICurveSegment cs : ring) {
         if (cs.getType() != GeometryType.LINE_STRING) {
            cs = cs.asLineString();
         }
         IDirectPositionIterator dpIter = cs.getControlPointIterator();
         dpIter.nextDirectPosition(endPt);//point to first control pt of line segment.
         // PointOnLine is seeded with the first control point of each segment and then fed each
         // following point. The first match returns true.
         PointOnLine pointOnLine = new PointOnLine(endPt, dp, tolerance);
         while (dpIter.hasNext()) {
            dpIter.nextDirectPosition(endPt);
            if (pointOnLine.pointOnLine(endPt)) {
               return true;
            }
         }
      }
      return false;
   }

   // Returns true if the ray from (xq,yq) into the left half plane along the line y=yq intersects
   // the line segment from (x0,y0) to (x1,y1).
   static boolean intersectLeftRay(double x0, double y0, double x1, double y1, double xq, double yq)
   {
      // Ensure that y0<y1 by swapping end points, if necessary.
      if (y1 < y0) {
         double tmp = x0;
         x0 = x1;
         x1 = tmp;
         tmp = y0;
         y0 = y1;
         y1 = tmp;
      }

      // Check y range
      if (yq >= y1 || yq < y0) {
         // The lower end is included and the upper end excluded, so a vertex shared by two edges
         // is counted once. Horizontal edges (y0 == y1) never count, which keeps y1 − y0 non-zero
         // in the division below.
         return false;
      }

      if (xq < x0 && xq < x1) {
         // the line segment lies to the right of the test point
         return false;
      } else if (x0 < xq && x1 < xq) {
         // the line segment lies to the left of the test point
         return true;
      } else {
         // compute the intersection with the line y=yq
         double xi = x0 + (x1 - x0) * (yq - y0) / (y1 - y0);
         // Edge (0,0)-(4,2) with q = (3,1) gives xi = 0 + 4·1/2 = 2 < 3, so the edge crosses the
         // left ray. The comparison is strict, so a point exactly on the edge (xi == xq) does not
         // count it.
         return xi < xq;
      }
   }

   /**
    * Returns true if (xq,yq) lies on the line segment from (x0,y0) to (x1,y1) within some tolerance.
    */
   public static boolean pointOnLine(double x0, double y0, double x1, double y1, double xq, double yq, double tolerance)
   {
      // Endpoints are swapped so that y0 <= y1, as in intersectLeftRay.
      if (y1 < y0) {
         double tmp = x0;
         x0 = x1;
         x1 = tmp;
         tmp = y0;
         y0 = y1;
         y1 = tmp;
      }
      double xi, xDist, yi, yDist, tolsqr;

      // q is tested by horizontal distance to the line within the y range, then by vertical
      // distance within the x range. These are axis-aligned distances, not perpendicular ones.
      // Edge (0,0)-(10,10) with q = (5,6) and tolerance 1 gives xi = 6 and xDist = 1, so q is on
      // the line.
      boolean bYok = y0 <= yq && yq <= y1;
      if (bYok) {
         // For a horizontal edge with yq == y0 this is 0/0, which gives NaN. NaN compares false,
         // so the x-range test decides. A vertical edge behaves the same way at the yi
         // computation.
         xi = x0 + (x1 - x0) * (yq - y0) / (y1 - y0);
         xDist = Math.abs(xi - xq);
         if (xDist <= tolerance) {
            return true;
         }
      }

      boolean bXok = (x0 <= x1 ? x0 <= xq && xq <= x1 : x1 <= xq && xq <= x0);
      if (bXok) {
         yi = y0 + (y1 - y0) * (xq - x0) / (x1 - x0);
         yDist = Math.abs(yi - yq);
         if (yDist <= tolerance) {
            return true;
         }
      }

      if (bYok && bXok) {
         // q is within bounds, but not near line, so no need to check the end points
         return false;
      }

      // check endpoint distances from q
      tolsqr = Math.pow(tolerance, 2);
      // Outside both ranges, q can still be within tolerance of an endpoint. Squared distances
      // avoid a square root.
      if (Math.pow(x0 - xq, 2) + Math.pow(y0 - yq, 2) <= tolsqr) {
         return true;
      }
      return Math.pow(x1 - xq, 2) + Math.pow(y1 - yq, 2) <= tolsqr;
   }

   //-----------------------------------------------------------------------
   // Area methods
   //-----------------------------------------------------------------------

   /**
    Get the orientation of this Ring
    @return The orientation of this Ring
    */
   public static Orientation orientation(IRing ring)
   {
      IDirectPositionList dpl;
      // A single linear segment already holds the closed point list. Arcs and multi-segment rings
      // are flattened into one line string first.
      if (ring.getCurveSegmentCount() == 1) {
         if (ring.isLinear()) {
            // Use the control points of the line to calculate the
            // Ring area
            dpl = ring.getCurveSegment(0).getControlPoints();
         } else {
            // Approximate the CurveSegment arc using a linear sequence of control
            // points
            dpl = ring.getCurveSegment(0).asLineString().getControlPoints();
         }
      } else {
         // Approximate the Ring arcs using a linear sequence of control points
         dpl = ring.asLineString().getControlPoints();
      }
      return orientation(dpl);
   }

   /**
    Get the orientation induced by the IDirectPositionList.
    This function is used by the orientation(IRing) method.
    @param dpl An IDirectPositionList to compute the orientation
    @return An Orientation specifying the induced orientation.
    @exception GeometryRuntimeException if the IDirectPositionList is not closed.
     @see Orientation
     */

    public static Orientation orientation(IDirectPositionList dpl)
            throws GeometryEmptyRuntimeException
    {
        if (dpl.isEmpty()) {
            // Can't evaluate orientation for empty DPL.
            throw new GeometryEmptyRuntimeException("GeoEx_EmptyDirectPositionList");
        }
        DirectPosition first = dpl.getDirectPosition(0, new DirectPosition());
        DirectPosition last = dpl.getDirectPosition(dpl.size() - 1,
                new DirectPosition());
        // Closure is tested by exact equality of the first and last positions, with no tolerance.
        if (!first.equals(last)) {
            // The Ring is not closed
            // Can't evaluate orientation for open DPL.
            throw new GeometryNotContiguousRuntimeException("GeoEx_DirectPositionListNotClosed",
                    first, last);
        }
        Orientation orient = Orientation.UNKNOWN;
        DirectPosition ref = dpl.getDirectPosition(0, new DirectPosition());
        // Measuring from the first point does not change the sum for a closed list. The square
        // (0,0),(0,1),(1,1),(1,0),(0,0) gives 2/2 = 1 > 0, which is CLOCKWISE with y pointing up.
        // A zero area, such as all points collinear, stays UNKNOWN.
        double total = signedCartesianArea(dpl, ref);
        if (total > 0) {
            orient = Orientation.CLOCKWISE;
        }
        else if (total < 0) {
            orient = Orientation.COUNTER_CLOCKWISE;
        }
        return orient;
    }

   /* Calculate the algebraic area of the DPL, relative to the ref point.
         area has units squared.
  */
   private static double signedCartesianArea(IDirectPositionList dpl, DirectPosition ref)
   {
      if (dpl.isEmpty()) {
         return 0d;
      }
      IDirectPositionIterator i = dpl.getDirectPositionIterator();
      DirectPosition prev = i.nextDirectPosition(new DirectPosition());
      DirectPosition cur = new DirectPosition();
      // Trapezoid sum: each edge adds dx times the sum of its two y values measured from ref.y.
      // For a closed list the ref terms cancel because the dx values sum to zero, and the sign
      // gives the orientation. A single position gives 0.
      double refYx2 = 2.0 * ref.getY();
      double total = 0;
      while (i.hasNext()) {
         i.nextDirectPosition(cur);
         total += (cur.getX() - prev.getX()) * (cur.getY() + prev.getY() - refYx2);
         prev.set(cur);
      }
      return total / 2.0;
   }

   /**
    Get the area of the Ring using
    the default ComputationType, as specified by the Ring object's
    {@link com.zalberio.midev.coordsys.CoordSys}.
    @return Area
    @see #area(IRing, ComputationType)
    */
   public static Area area(IRing ring)
   {
      return area(ring, getDefaultComputationType(ring.getCoordSys()));
   }

   /**
    Get the area using the specified {@link ComputationType}
    @param ct ComputationType
    @return Area
    */
   public static Area area(IRing ring, ComputationType ct)
   {
      // The type is validated against the coordsys before either branch runs.
      checkComputationType(ring.getCoordSys(), ct);
      Area area;
      switch (ct) {
         case CARTESIAN:
            area = cartesianArea(ring);
            break;
         case SPHERICAL:
            area = sphericalArea(ring);
            break;
         default:
            throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
      }
      return area;
   }

   /**
    * Accepts only linear segments; arcs throw, whereas sphericalArea approximates them. All
    * segments are measured from the center of the ring's envelope. The absolute value makes the result independent
    * of ring orientation, and the unit is the area unit derived from the coordsys linear unit.
    */
   private static Area cartesianArea(IRing ring)
   {
      double area = 0.0;
      DirectPosition ref = ring.getEnvelope().getCenter();
      for (ICurveSegment seg : ring) {
         if (seg.isLinear()) {
            IDirectPositionList dpl = seg.getControlPoints();
            area += signedCartesianArea(dpl, ref);
         } else {
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", seg.getType());
         }
      }
      LinearUnit lu = CoordSysUtilities.getLinearUnit(ring.getCoordSys());
      AreaUnit au = AreaUnitUtil.getAreaUnit(lu);
      return new Area(Math.abs(area), au, ComputationType.CARTESIAN);
   }

   /*
      Sums the signed areas of the spherical triangles formed by each edge
      of the ring and the center of the ring's envelope.
   */
   private static Area sphericalArea(IRing ring)
   {
      // The envelope center is the shared apex of every edge triangle. The signed triangle areas
      // cancel outside the ring and leave its area.
      DirectPosition ref = ring.getEnvelope().getCenter();
      CoordSys csys = ring.getCoordSys();
      double totalArea = 0.0;
      for (ICurveSegment seg : ring) {
         if (seg.isLinear()) {
            totalArea += signedSphericalArea(seg.getControlPoints(), ref, csys);
         } else {
            totalArea += signedSphericalArea(seg.asLineString().getControlPoints(), ref, csys);
         }
      }
      // The absolute value makes the result independent of orientation, and the unit is always
      // square meters.
      return new Area(Math.abs(totalArea), AreaUnit.SQUARE_METER, ComputationType.SPHERICAL);
   }

   /**
    Get the area of the Polygon using
    the default ComputationType, as specified by the Polygon object's
    {@link com.zalberio.midev.coordsys.CoordSys}.
    @return Area
    @see #area(IPolygon, ComputationType)
    */
   public static Area area(IPolygon polygon)
   {
      return area(polygon, getDefaultComputationType(polygon.getCoordSys()));
   }

   /**
    Get the area using the specified {@link ComputationType}
    @param ct ComputationType
    @return Area
    */
   public static Area area(IPolygon polygon, ComputationType ct)
   {
      // Hole areas come back as absolute values, so they are subtracted whatever the ring
      // orientation.
      checkComputationType(polygon.getCoordSys(), ct);
      // Exterior
      Area area = area(polygon.getExteriorRing(), ct);
      AreaUnit au = area.getUnit();
      double total = area.getValue();
      // Subtract the interiors
      Iterator<IRing> iter = polygon.getInteriorRingIterator();
      while (iter.hasNext()) {
         total -= area(iter.next(), ct).getValue();
      }
      return new Area(total, au, ct);
   }

   /**
    Get the area of the MultiPolygon using
    the default ComputationType, as specified by the MultiPolygon object's
    {@link com.zalberio.midev.coordsys.CoordSys}.
    @return Area
    @see #area(IMultiPolygon, ComputationType)
    */
   public static Area area(IMultiPolygon multiPolygon)
   {
      return area(multiPolygon, getDefaultComputationType(multiPolygon.getCoordSys()));
   }

   /**
    Get the area of the MultiPolygon.  An empty multipolygon has an area of
    zero square meters.
    @param ct the computation type for the underlying calculation.
    @return  The area of the  MultiPolygon element.
    @exception GeometryRuntimeException If the computation type is not supported
    @see #area(IRing, ComputationType)
    @see #area(IMultiPolygon)
    */
   public static Area area(IMultiPolygon multiPolygon, ComputationType ct)
   {
      if (multiPolygon.isEmpty()) {
         checkComputationType(multiPolygon.getCoordSys(), ct);
         // Square meters are used because no polygon supplies a unit.
         return new Area(0.0, AreaUnit.SQUARE_METER, ct);
      }
      Iterator<IPolygon> iter = multiPolygon.iterator();
      // The result takes the unit of the first polygon; later values are summed without
      // conversion.
      Area first = area(iter.next(), ct);
      double total = first.getValue();
      while (iter.hasNext()) {
         total += area(iter.next(), ct).getValue();
      }
      return new Area(total, first.getUnit(), ct);
   }

   /**
    * For each edge, computes the spherical excess of the triangle formed by the center and the
    * edge's two end points, using L'Huilier's theorem: tan(E/4) =
    * sqrt(tan(s/2)·tan((s−a)/2)·tan((s−b)/2)·tan((s−c)/2)). a and c are the sides from the center,
    * and b is the edge itself.
    */
   private static double signedSphericalArea(IDirectPositionList dpl, DirectPosition refPos, CoordSys csys)
   {
      if (CoordSysUtilities.isEngineering(csys)) {
         throw new GeometryRuntimeException("GeoEx_InvalidComputationTypeSpherical");
      }
      GeographicCoordSys geographicCoordSys = (GeographicCoordSys) csys;
      DirectPosition center = convertToLongLatRadians(refPos, new DirectPosition(), geographicCoordSys);
      DirectPosition coord = new DirectPosition();
      DirectPosition previous = new DirectPosition();
      DirectPosition curVec = new DirectPosition();
      DirectPosition prevVec = new DirectPosition();
      double prevA = 0.0;
      double area = 0.0;
      // The first vertex only seeds previous, prevA and prevVec; triangles start with the second
      // vertex.
      boolean isfirstTime = true;

      IDirectPositionIterator i = dpl.getDirectPositionIterator();
      while (i.hasNext()) { // All vertices of the line
         coord = convertToLongLatRadians(i.nextDirectPosition(coord), coord, geographicCoordSys);
         curVec.setX(coord.getX() - center.getX());
         curVec.setY(coord.getY() - center.getY());
         double a = computeGreatCircleDistanceInRadians(coord, center);

         if (!isfirstTime) {
            double b = computeGreatCircleDistanceInRadians(coord, previous);
            double c = prevA;
            double s = (a + b + c) / 2.0; // semi-perimeter of the triangle
            // Math.abs(t) absorbs a slightly negative product caused by rounding on
            // near-degenerate triangles.
            double t = Math.tan(s / 2.0) * Math.tan((s - a) / 2.0) * Math.tan((s - b) / 2.0) * Math.tan((s - c) / 2.0);
            double E = Math.abs(4.0 * Math.atan(Math.sqrt(Math.abs(t)))); // Solution for the spherical excess

            // The sign of the triangle's area depends on the turn direction
            // of the edge relative to the center.
            if (curVec.getX() * prevVec.getY() - curVec.getY() * prevVec.getX() > 0) {
               area += E;
            } else {
               area -= E;
            }
         }
         prevA = a;
         previous.set(coord);
         prevVec.set(curVec);
         isfirstTime = false;
      }
      // The "spherical excess" solution for the area is calculated in units
      // of SQUARE_RADIAN, so we need to multiply by the radius of the Earth
      // squared to get the area in m^2
      area *= Math.pow(GeometryConstants.EARTH_RADIUS.getValue(LinearUnit.METER), 2);
      return area;
   }

   //-----------------------------------------------------------------------
   // Geometry factory support methods
   //-----------------------------------------------------------------------

   /**
    * This method forms an IFeatureGeometry object from a List of IGeometry objects.
    * Curve segments are first converted to curves.
    * <ul>
    * <li>If the list contains only points, a single point is returned as is and
    * several points are returned as a MultiPoint.
    * <li>If the list contains only curves, a MultiCurve is returned.
    * <li>If the list contains only polygons, a MultiPolygon is returned.
    * <li>Otherwise a MultiFeatureGeometry is returned, containing a MultiPoint, a MultiCurve
    * and a MultiPolygon for each geometry type present in the list.
    * </ul>
    *
    * @param factory a GeometryFactory
    * @param geomList - the input list
    * @return  IFeatureGeometry - An OpenGIS Feature geometry
    * @exception UnsupportedOperationException if the list contains an unsupported geometry type
    */
   public static IFeatureGeometry formFeatureGeometry(GeometryFactory factory, List<IGeometry> geomList)
   {
      // Bit index per type: 0 is point, 1 is curve, 2 is polygon.
      BitSet geometryTypes = new BitSet(3); // 0=Point, 1=Curve, 2=Polygon
      List<IPoint> points = new ArrayList<IPoint>();
      List<ICurve> curves = new ArrayList<ICurve>();
      List<IPolygon> polys = new ArrayList<IPolygon>();
      for (IGeometry g : geomList) {
         if (g instanceof ICurveSegment) {
            // Curve segments are wrapped into curves first so that they are grouped with curves.
            g = factory.newCurve((ICurveSegment) g);
         }
         if (g instanceof IPoint) {
            geometryTypes.set(0, true);
            points.add((IPoint) g);
         } else if (g instanceof ICurve) {
            geometryTypes.set(1, true);
            curves.add((ICurve) g);
         } else if (g instanceof IPolygon) {
            geometryTypes.set(2, true);
            polys.add((IPolygon) g);
         } else {
            throw new UnsupportedOperationException();
         }
      }
      // An empty list sets no bit and ends here, returning an empty MultiPoint.
      if (!geometryTypes.get(1) && !geometryTypes.get(2)) {
         // All points
         if (geomList.size() == 1) {
            // A single point is returned as the same object that was passed in.
            return (IPoint) geomList.get(0);
         }
         return factory.newMultiPoint(points);
      } else if (!geometryTypes.get(0) && !geometryTypes.get(2)) {
         // All lines
         return factory.newMultiCurve(curves);
      } else if (!geometryTypes.get(0) && !geometryTypes.get(1)) {
         // All polygons
         return factory.newMultiPolygon(polys);
      }
      // Mixed input gets one collection per type present, in the order points, curves, polygons.
      List<IFeatureGeometry> featureList = new ArrayList<IFeatureGeometry>();
      if (geometryTypes.get(0)) {
         featureList.add(factory.newMultiPoint(points));
      }
      if (geometryTypes.get(1)) {
         featureList.add(factory.newMultiCurve(curves));
      }
      if (geometryTypes.get(2)) {
         featureList.add(factory.newMultiPolygon(polys));
      }
      return factory.newMultiFeatureGeometry(featureList);
   }

   //-----------------------------------------------------------------------
   // Mutate methods
   //-----------------------------------------------------------------------

   private static IFeatureGeometry mutate(IFeatureGeometry geom, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      // The cast assumes a feature geometry always mutates into a feature geometry.
      return (IFeatureGeometry) mutate((IGeometry) geom, dpMap, factory);
   }

   /**
    * A null factory runs the mutator over the positions without building anything and returns
    * null. The IPoint and IRectangle overloads, and the text overload for AutodeskTextObject, call
    * the factory directly and so need a non-null one.
    */
   public static IGeometry mutate(IGeometry geom, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      switch (geom.getType()) {
         case LINE_STRING:
            return mutate((ILineString) geom, dpMap, factory);
         case POINT:
            return mutate((IPoint) geom, dpMap, factory);
         case MULTI_POINT:
            return mutate((IMultiPoint) geom, dpMap, factory);
         case MULTI_CURVE:
            return mutate((IMultiCurve) geom, dpMap, factory);
         case MULTI_POLYGON:
            return mutate((IMultiPolygon) geom, dpMap, factory);
         case MULTI_FEATURE_GEOMETRY:
            return mutate((IMultiFeatureGeometry) geom, dpMap, factory);
         case RECTANGLE:
            return mutate((IRectangle) geom, dpMap, factory);
         case ROUNDED_RECTANGLE:
            return mutate((ILegacyRoundedRectangle) geom, dpMap, factory);
         case ELLIPSE:
            return mutate((ILegacyEllipse) geom, dpMap, factory);
         case LEGACY_TEXT:
            return mutate((ILegacyText) geom, dpMap, factory);
         case LEGACY_ARC:
            return mutate((ILegacyArc) geom, dpMap, factory);
         case POLYGON:
            return mutate((IPolygon) geom, dpMap, factory);
         case CURVE:
            return mutate((ICurve) geom, dpMap, factory);
         case RING:
            return mutate((IRing) geom, dpMap, factory);
         default:
            throw new UnsupportedOperationException();
      }
   }

   private static ILineString mutate(ILineString ls, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      if (factory == null) {
         // No factory: run the mutator without building a new geometry
         mutateWithoutEffect(ls.getControlPoints(), dpMap);
         return null;
      }
      return factory.newLineString(remap(ls.getControlPoints(), dpMap));
   }

   private static IRing mutate(IRing ring, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      List<ICurveSegment> segList = new ArrayList<ICurveSegment>();
      for (int i = 0; i < ring.getCurveSegmentCount(); i++) {
         ICurveSegment seg = ring.getCurveSegment(i);
         // With a null factory every entry is null; the loop is then only there to drive the
         // mutator.
         segList.add(mutate(seg, dpMap, factory));
      }
      if (factory == null) {
         return null;
      }
      return factory.newRing(segList);
   }

   private static ICurveSegment mutate(ICurveSegment seg, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      if (factory == null) {
         // No factory: run the mutator without building a new geometry
         mutateWithoutEffect(seg.getControlPoints(), dpMap);
         return null;
      }
      // The segment is rebuilt as a one-segment curve of the same type, and that segment is taken
      // back out.
      return factory.newCurve(remap(seg.getControlPoints(), dpMap), seg.getType()).getCurveSegment(0);
   }

   private static ICurve mutate(ICurve curve, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      List<ICurveSegment> segList = new ArrayList<ICurveSegment>();
      for (ICurveSegment seg : curve) {
         segList.add(mutate(seg, dpMap, factory));
      }
      if (factory == null) {
         return null;
      }
      return factory.newCurve(segList);
   }

   private static IPolygon mutate(IPolygon polygon, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      List<IRing> holeList = new ArrayList<IRing>();
      Iterator<IRing> itr = polygon.getInteriorRingIterator();
      while (itr.hasNext()) {
         // Interior rings go through the mutator before the exterior ring, which matters for a
         // mutator that keeps state.
         holeList.add(mutate(itr.next(), dpMap, factory));
      }
      IRing newExterior = mutate(polygon.getExteriorRing(), dpMap, factory);
      if (factory == null) {
         return null;
      }
      return factory.newPolygon(newExterior, holeList);
   }

   private static ILegacyArc mutate(ILegacyArc arc, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      // remap runs before the factory check, so the mutator sees these positions even when the
      // factory is null.
      DirectPosition ll = remap(arc.getRectangle().getLowerLeft(), dpMap);
      DirectPosition ur = remap(arc.getRectangle().getUpperRight(), dpMap);
      if (factory == null) {
         return null;
      }
      return factory.newLegacyArc(ll, ur, arc.getBeginAngle(), arc.getEndAngle());
   }

   private static ILegacyText mutate(ILegacyText text, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      if (text instanceof AutodeskTextObject) {
         AutodeskTextObject autodeskTextObject = (AutodeskTextObject) text;
         IPoint anchor = mutate(autodeskTextObject.getAnchor(), dpMap, factory);
         return new AutodeskTextObject(text.getText(),
               autodeskTextObject.getHorizontalAlignment(),
               autodeskTextObject.getVerticalAlignment(),
               autodeskTextObject.getAngle(),
               anchor,
               autodeskTextObject.getSize());
      }
      IRectangle rect = mutate(text.getRectangle(), dpMap, factory);
      if (text.getTextCalloutType() != ILegacyText.TextCalloutType.NONE) {
         // The callout target is remapped only when there is a callout.
         DirectPosition calloutTarget = remap(text.getCalloutTarget(), dpMap);
         if (factory == null) {
            return null;
         }
         return factory.newLegacyText(rect, text.getText(), text.getAngle(), text.getTextCalloutType(), calloutTarget);
      } else {
         if (factory == null) {
            return null;
         }
         return factory.newLegacyText(rect, text.getText(), text.getAngle());
      }
   }

   private static ILegacyEllipse mutate(ILegacyEllipse ellipse, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      DirectPosition ll = remap(ellipse.getLowerLeft(), dpMap);
      DirectPosition ur = remap(ellipse.getUpperRight(), dpMap);
      if (factory == null) {
         return null;
      }
      return factory.newEllipse(ll, ur);
   }

   private static ILegacyRoundedRectangle mutate(ILegacyRoundedRectangle rectangle, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      DirectPosition ll = remap(rectangle.getLowerLeft(), dpMap);
      DirectPosition ur = remap(rectangle.getUpperRight(), dpMap);
      if (factory == null) {
         return null;
      }
      return factory.newRoundedRectangle(ll, ur, rectangle.getCornerRadiusX(), rectangle.getCornerRadiusY());
   }

   private static IRectangle mutate(IRectangle rectangle, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      DirectPosition ll = remap(rectangle.getLowerLeft(), dpMap);
      DirectPosition ur = remap(rectangle.getUpperRight(), dpMap);
      return factory.newRectangle(ll, ur);
   }

   private static IMultiFeatureGeometry mutate(IMultiFeatureGeometry geometry, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      List<IFeatureGeometry> features = new ArrayList<IFeatureGeometry>();
      for (IFeatureGeometry aGeometry : geometry) {
         features.add(mutate(aGeometry, dpMap, factory));
      }
      if (factory == null) {
         return null;
      }
      return factory.newMultiFeatureGeometry(features);
   }

   private static IMultiPolygon mutate(IMultiPolygon mpoly, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      List<IPolygon> polys = new ArrayList<IPolygon>();
      for (IPolygon aMpoly : mpoly) {
         polys.add(mutate(aMpoly, dpMap, factory));
      }
      if (factory == null) {
         return null;
      }
      return factory.newMultiPolygon(polys);
   }

   private static IMultiCurve mutate(IMultiCurve curve, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      List<ICurve> curves = new ArrayList<ICurve>();
      for (ICurve aCurve : curve) {
         curves.add(mutate(aCurve, dpMap, factory));
      }
      if (factory == null) {
         return null;
      }
      return factory.newMultiCurve(curves);
   }

   private static IMultiPoint mutate(IMultiPoint mpoint, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      IDirectPositionList remappedList = remap(mpoint.getPositions(), dpMap);
      if (factory == null) {
         return null;
      }
      return factory.newMultiPoint(remappedList);
   }

   private static IPoint mutate(IPoint point, IDirectPositionMutator dpMap, GeometryFactory factory)
   {
      DirectPosition newPos = remap(point.getDirectPosition(), dpMap);
      return factory.newPoint(newPos);
   }


   /*
      Apply DirectPositionMutator to a copy of a DirectPosition.
      The input DirectPosition is not modified.
    */
   private static DirectPosition remap(DirectPosition dpIn, IDirectPositionMutator dpMap)
   {
      // The mutator transforms a copy in place, so dpIn is left as it was.
      DirectPosition dpOut = new DirectPosition(dpIn);
      dpMap.transform(dpOut, dpOut);
      return dpOut;
   }

   /*
      Apply DirectPositionMutator to each DirectPosition in an IDirectPositionList.
      A new IDirectPositionList is created.
    */
   private static IDirectPositionList remap(IDirectPositionList dplIn, IDirectPositionMutator dpMap)
   {
      // The output list is constructed from the input and then mutated.
      DirectPositionArray dplOut = new DirectPositionArray(dplIn);
      dplOut.applyMutator(dpMap);
      return dplOut;
   }

   /*
      Apply DirectPositionMutator to each DirectPosition in an IDirectPositionList.
      Each position is transformed in a temporary copy; the list itself is left unchanged.
    */
   private static void mutateWithoutEffect(IDirectPositionList dpl, IDirectPositionMutator dpm)
   {
      // One scratch position is reused for every index, and the transformed values are discarded.
      final DirectPosition dp = new DirectPosition();
      for (int k = 0; k < dpl.size(); k++) {
         dpl.getDirectPosition(k, dp);
         dpm.transform(dp, dp);
      }
   }

   public static IFeatureGeometry convertToFeatureGeometry(IGeometry iGeometry)
   {
      if (iGeometry instanceof IFeatureGeometry) {
         // An input that is already a feature geometry is returned as the same instance.
         return (IFeatureGeometry) iGeometry;
      }

      // The factory uses the geometry's own spatial info, so the result keeps its coordsys.
      GeometryFactory geometryFactory = new GeometryFactory(iGeometry.getSpatialInfo());

      // Order matters: ICurve is tested before ILineString and ICurveSegment, and IPolygon before
      // IRing, so a type implementing several takes the first matching branch.
      if (iGeometry instanceof ICurve) {
         return geometryFactory.newMultiCurve((ICurve) iGeometry);
      }
      if (iGeometry instanceof ILineString) {
         return geometryFactory.newMultiCurve((ILineString) iGeometry);
      }
      if (iGeometry instanceof ICurveSegment) {
         return geometryFactory.newMultiCurve((ICurveSegment) iGeometry);
      }
      if (iGeometry instanceof IPolygon) {
         return geometryFactory.newMultiPolygon((IPolygon) iGeometry);
      }
      if (iGeometry instanceof IRing) {
         return geometryFactory.newMultiPolygon((IRing) iGeometry);
      }

      throw new UnsupportedOperationException("Unsupported type: " + iGeometry.getClass());
   }

    public static IGeometry convertIfNecessary(IGeometry geometry, CoordSys coordSys)
    {
        // Returns the same instance when the coordsys is equivalent; getCopy runs only when it
        // differs.
        if (!geometry.getCoordSys().equivalent(coordSys)) {
            geometry = geometry.getCopy(coordSys);
        }
        return geometry;
    }

    public static IFeatureGeometry convertIfNecessary(IFeatureGeometry geometry, CoordSys coordSys)
    {
        return (IFeatureGeometry) convertIfNecessary((IGeometry)geometry, coordSys);
    }

    public static Envelope convertIfNecessary(Envelope env, SpatialInfo spatialInfo)
    {
        // Envelopes compare the whole SpatialInfo with equals, not the coordsys equivalence used
        // for geometries.
        if (!env.getSpatialInfo().equals(spatialInfo)) {
            env = env.getCopy(spatialInfo);
        }
        return env;
    }


    //--------------------------------------------------
   // Constants
   //--------------------------------------------------
   private static final LinearUnit DEFAULT_LINEAR_UNIT = LinearUnit.METER;
   /**
    * Latitude limit in radians, used for clipping in convertToLongLatRadians.
    */
   private static final double PI_DIV_2 = Math.PI / 2.0;

  /**
   * Enumeration representing the orientation of a {@link IRing}.
    */
   public static enum Orientation
   {
       /**
        * Counter-clockwise orientation.
        */
      COUNTER_CLOCKWISE,
      /**
       * Clockwise orientation.
       */
      CLOCKWISE,
      /**
       * Unknown or unspecified orientation.
       */
      UNKNOWN
   }
}
