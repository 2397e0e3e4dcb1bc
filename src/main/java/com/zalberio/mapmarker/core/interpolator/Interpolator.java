/*
 * Finds a point a given fraction along a path of points whose y is used as a latitude in degrees,
 * then optionally shifts it sideways. interpolate rejects empty input and returns the first point
 * when every point is identical. Otherwise findPointOnPath measures the path, trims startOffset
 * from both ends, walks the segments to the target distance, and returns the point together with
 * the segment it lies on. offsetPoint then moves that point perpendicular to the segment. Every
 * method is static and keeps no state between calls.
 */
package com.zalberio.mapmarker.core.interpolator;

import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;

import java.util.List;

public class Interpolator {

   /**
    * Returns null for a null or empty list. A single point, or several identical points, is
    * returned as the first point itself with no side offset applied; only a path with at least two
    * distinct points is interpolated.
    */
   public static DoublePoint interpolate(List points, boolean shapePath, double interpolation, Distance startOffset, Distance sideOffset) {
      int n = (points == null)? 0 : points.size();
      if (n < 1) {
         return null;
      }
      boolean valid = false;
      DoublePoint first = (DoublePoint)points.get(0);
      for (int i=1; i<n; ++i) {
         valid = !first.equals((DoublePoint)points.get(i));
         if (valid) {
            break;
         }
      }
      if (!valid) {
         return first;
      }
      PointOnLine pointOnLine = findPointOnPath(startOffset, points, interpolation);
      return offsetPoint(pointOnLine, sideOffset, shapePath);
   }
   
   /**
    * Converts both lengths with MidevConversionUtils, then behaves exactly like the Distance
    * overload.
    */
   public static DoublePoint interpolate(List points, boolean shapePath, double interpolation, Length startOffset, Length sideOffset) {
      return interpolate(points, shapePath, interpolation, MidevConversionUtils.convertToDistance(startOffset),
                         MidevConversionUtils.convertToDistance(sideOffset));
   }

   /**
    * Gives the path's midpoint; with no side offset, the shapePath flag has no effect here.
    */
   public static DoublePoint interpolateShapePath(List points) {
      return interpolate(points, true, 0.5, (Distance) null, (Distance) null);
   }
   
   /**
    * Distances are in degrees, using the cosine-scaled measure of segmentLength.
    */
   private static PointOnLine findPointOnPath(Distance offset, List points, double interpolation) {
      int n = points.size();
      if (n == 1) {
         return new PointOnLine(
            (DoublePoint)points.get(0), new Line(
               (DoublePoint)points.get(0), (DoublePoint)points.get(0)
            )
         );
      }
      PointOnLine pointOnLine = null;
      double offsetDegrees = 0.0;
      if (offset != null) {
         offsetDegrees = UnitUtil.convert(offset.getScalarValue(), offset.getLinearUnit(), AngularUnit.degree);
      }
      
      double length = 0;
      for (int i=0; i<(n-1); ++i) {
         length += segmentLength(
            (DoublePoint)points.get(i), (DoublePoint)points.get(i+1)
         );
      }
      
      // The offset is clamped to half the path so the trimmed length cannot go negative. Example:
      // length 10, offset 2, interpolation 0.5 gives 6 * 0.5 + 2 = 5.
      if (offsetDegrees > (length/2)) {
         offsetDegrees = length / 2;
      }
      length -= (2 * offsetDegrees);
      length *= interpolation;
      length += offsetDegrees;
      
      double len = 0;
      for (int i=0; i<(n-1); ++i) {
         DoublePoint p1 = (DoublePoint)points.get(i);
         DoublePoint p2 = (DoublePoint)points.get(i+1);
         double segmentLength = segmentLength(p1, p2);
         // Zero-length segments are skipped so they never cause a division by zero below.
         if (segmentLength > 0) {
            if (len + segmentLength < length) {
               len += segmentLength;
               continue;
            }
            // Example: len 3, target 5 and segment length 4 give a fraction of 0.5, halfway along
            // p1 to p2.
            double dFraction = (length - len) / segmentLength;
            double x = p1.x + (dFraction * (p2.x - p1.x));
            double y = p1.y + (dFraction * (p2.y - p1.y));
            pointOnLine = new PointOnLine(new DoublePoint(x, y), new Line(p1, p2));
            break;
         }
      }
      // Reached when the target lies beyond the path, for example when interpolation is above 1.
      // The first point is then used on a zero-length segment.
      if (pointOnLine == null) {
         pointOnLine = new PointOnLine(
            (DoublePoint)points.get(0), new Line(
               (DoublePoint)points.get(0), (DoublePoint)points.get(0)
            )
         );
      }
      return pointOnLine;
   }
   
   // shifts the point sideways from its segment by the given offset
   private static DoublePoint offsetPoint(PointOnLine point, Distance offset, boolean shapePath) {
      DoublePoint start = point.getPoint();
      Line segment = point.getSegment();
      // Only this new object is moved; a null or zero offset returns it at the interpolated
      // position.
      DoublePoint offsetPoint = new DoublePoint(point.getPoint());
      if (offset != null && offset.getScalarValue() != 0) {
         double offsetDegrees = UnitUtil.convert(offset.getScalarValue(), offset.getLinearUnit(), AngularUnit.degree);
         // Longitude shifts are divided by the cosine of the latitude. At latitude 60 the cosine
         // is 0.5, so 0.001 degree sideways changes x by 0.002.
         double cosine = Math.cos(Math.toRadians(start.y));
         // With shapePath true, a positive offset goes to the left of the segment's direction of
         // travel; with false, it goes to the right. A zero-length segment takes the vertical
         // branch with end.y not greater than start.y.
         if (shapePath) {
            if (segment.getEnd().x == segment.getStart().x) {
               if (segment.getEnd().y > segment.getStart().y) {
                  offsetPoint.x -= offsetDegrees / cosine;
               } else {
                  offsetPoint.x += offsetDegrees / cosine;
               }
            } else {
               // The slope is taken in cosine-scaled units. Dividing by sqrt(1 + slope²) makes the
               // combined x and y shift equal the offset.
               double slope = (segment.getEnd().y - segment.getStart().y) / ((segment.getEnd().x - segment.getStart().x) * cosine);
               double yDelta = offsetDegrees / Math.sqrt(1 + (slope*slope));
               if (segment.getEnd().x > segment.getStart().x) {
                  offsetPoint.x -= (slope*yDelta) / cosine;
                  offsetPoint.y += yDelta;
               } else {
                  offsetPoint.x += (slope*yDelta) / cosine;
                  offsetPoint.y -= yDelta;
               }
            }
         }
         else {
            if (segment.getEnd().x == segment.getStart().x) {
               if (segment.getEnd().y > segment.getStart().y) {
                  offsetPoint.x += offsetDegrees / cosine;
               } else {
                  offsetPoint.x -= offsetDegrees / cosine;
               }
            } else {
               double slope = (segment.getEnd().y - segment.getStart().y) / ((segment.getEnd().x - segment.getStart().x) * cosine);
               double yDelta = offsetDegrees / Math.sqrt(1 + (slope*slope));
               if (segment.getEnd().x > segment.getStart().x) {
                  offsetPoint.x += (slope*yDelta) / cosine;
                  offsetPoint.y -= yDelta;
               } else {
                  offsetPoint.x -= (slope*yDelta) / cosine;
                  offsetPoint.y += yDelta;
               }
            }
         }
      }
      return offsetPoint;
   }

   /**
    * An equirectangular approximation: the x difference is scaled by the cosine of the mean
    * latitude. Example: (0,60) to (1,60) gives 0.5.
    */
   private static double segmentLength(DoublePoint p1, DoublePoint p2) {
      double yDelta = p2.y - p1.y;
      double xDelta = Math.cos(Math.toRadians((p1.y+p2.y)/2.0)) * (p1.x - p2.x);
      return Math.sqrt((xDelta*xDelta)+(yDelta*yDelta));
   }
   
   private static class PointOnLine {

      private DoublePoint point;
      private Line segment;
      
      PointOnLine(DoublePoint point, Line segment) {
         this.point = point;
         this.segment = segment;
      }
      
      DoublePoint getPoint() {
         return point;
      }
      
      Line getSegment() {
         return segment;
      }
   }

   private static class Line {
      private DoublePoint start;
      private DoublePoint end;
      
      Line(DoublePoint start, DoublePoint end) {
         this.start = start;
         this.end = end;
      }
      
      DoublePoint getStart() {
         return start;
      }
      
      DoublePoint getEnd() {
         return end;
      }
   }
}
