package com.zalberio.mapmarker.utils.geometry;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for polylines held as lists of DoublePoint. Lengths come from WGS84 spherical distance
 * in degrees, while slopes and interpolation work on raw x and y.
 */
public class SegmentGeometryUtils {

    /**
     * Returns true if the point projects onto any segment between consecutive points. An empty or
     * one-point list has no segment, and repeated consecutive points form no segment.
     */
    public static boolean intersects(List points, DoublePoint point) {
        Iterator pointIterator = points.iterator();

        if(!pointIterator.hasNext()) {
            return false;
        } else {
            DoublePoint lastPoint = (DoublePoint) pointIterator.next();
            while(pointIterator.hasNext()) {
                DoublePoint currentPoint = (DoublePoint) pointIterator.next();
                if(isOnSegment(lastPoint, currentPoint, point)) {
                    return true;
                }
                lastPoint = currentPoint;
            }
            return false;
        }
    }

    /**
     * Finds the segment of the given point list which is closest to the given DoublePoint and
     * splits the list into two lists at that segment.
     * The split point is inserted into both lists. <br>
     * If the point is not on the segment, the projection of the point onto the segment is used
     * instead.
     *
     * @param points The list of DoublePoints to split.
     * @param point The DoublePoint around which the points will be divided.
     * @return A SplitSegment object holding the two lists, both null if no segment was found.
     */
    public static SplitSegment split(List points, DoublePoint point) {
        Iterator pointIterator = points.iterator();
        // Starts at MAX_VALUE so the first matching segment always wins; a later segment replaces
        // it only when strictly nearer.
        double smallestDistance = Double.MAX_VALUE;
        int sementIndex = -1;

        if(pointIterator.hasNext()) {
            DoublePoint lastPoint = (DoublePoint) pointIterator.next();
            int currentIndex = 0;
            while(pointIterator.hasNext()) {
                DoublePoint currentPoint = (DoublePoint) pointIterator.next();
                if(isOnSegment(lastPoint, currentPoint, point)) {
                    double a = sphericalDistance(lastPoint, point);
                    double b = sphericalDistance(point, currentPoint);
                    double c = sphericalDistance(currentPoint, lastPoint);
                    // This is the height of the point over the segment, in degrees. It is NaN when
                    // the value under the root goes negative, which nearly collinear points can
                    // cause through rounding.
                    double aroundDistance = triangleArea(a, b, c);

                    if(aroundDistance < smallestDistance) {
                        smallestDistance = aroundDistance;
                        sementIndex = currentIndex;
                    } else if(Double.isNaN(aroundDistance) && isCollinear(lastPoint, currentPoint, point)) {
                        // -1 marks an exact hit, so the split uses the point itself rather than a
                        // projection. A height of exactly 0 has the same effect through the <= 0
                        // test.
                        smallestDistance = -1;
                        sementIndex = currentIndex;
                        break;
                    }
                }
                lastPoint = currentPoint;
                currentIndex++;
            }
        }

        List points1 = null;
        List points2 = null;

        // sementIndex is the list position of the chosen segment's start point; -1 means no
        // segment matched and both lists stay null.
        if(sementIndex >= 0) {
            points1 = new ArrayList();
            points2 = new ArrayList();
            int currentIndex = 0;
            pointIterator = points.iterator();

            while(pointIterator.hasNext()) {
                if(currentIndex < sementIndex) {
                    points1.add(pointIterator.next());
                    currentIndex++;
                } else if(currentIndex == sementIndex) {
                    // Both ends of the chosen segment are consumed here. Example: points A,B,C,D
                    // with segment B-C and split point P give [A,B,P] and [P,C,D]. P is not
                    // repeated when it equals B or C.
                    DoublePoint segmentStart = (DoublePoint) pointIterator.next();
                    points1.add(segmentStart);
                    DoublePoint segmentEnd = (DoublePoint) pointIterator.next();
                    DoublePoint splitPoint = smallestDistance <= 0 ? point : projectOntoSegment(segmentStart, segmentEnd, point);
                    points2.add(splitPoint);
                    if(!splitPoint.equals(segmentStart)) {
                        points1.add(splitPoint);
                    }
                    if(!splitPoint.equals(segmentEnd)) {
                        points2.add(segmentEnd);
                    }
                    currentIndex = currentIndex + 2;
                } else {
                    points2.add(pointIterator.next());
                }
            }
        }
        return new SplitSegment(points1, points2);
    }

    /**
     * Trims offsetDistance off the start and/or end of the line, measured along its spherical
     * length, and replaces the list's contents in place. The list is left unchanged when it has
     * fewer than two points, no corner is requested, the offset is null or zero, or the trims
     * would consume the whole line.
     */
    public static void applyCornerOffset(List points, Distance offsetDistance, boolean cornerAtStart, boolean cornerAtEnd) {
        if(points == null || points.size() <= 1) {
            return;
        }

        if(!cornerAtStart && !cornerAtEnd) {
            return;
        }

        if(offsetDistance == null || offsetDistance.getScalarValue() == 0) {
            return;
        }

        // Converted to degrees because sphericalDistance measures in degrees, so both distances
        // compare in one unit.
        double breakDistance = UnitUtil.convert(offsetDistance.getScalarValue(), offsetDistance.getLinearUnit(), AngularUnit.degree);
        double totalDistance = 0;
        Iterator pointIterator = points.iterator();
        DoublePoint currentPoint = null;
        DoublePoint lastPoint = (DoublePoint) pointIterator.next();

        while(pointIterator.hasNext()) {
            currentPoint =  (DoublePoint) pointIterator.next();
            totalDistance = totalDistance + sphericalDistance(lastPoint, currentPoint);
            lastPoint = currentPoint;
        }

        // A line no longer than one offset is left untouched.
        if(totalDistance <= breakDistance) {
            return;
        }

        // Both trims are distances from the start. Example: length 10 and offset 3 give 3 and 7
        // with both corners, and 3 and 10 with only the start corner.
        double startTrimDistance = cornerAtStart ? breakDistance : 0;
        double endTrimDistance = cornerAtEnd ? totalDistance - breakDistance : totalDistance;

        // With both corners, the trims meet when the line is at most twice the offset, leaving
        // nothing to keep.
        if(startTrimDistance >= endTrimDistance) {
            return;
        }

        List outputPoints = new ArrayList();
        pointIterator = points.iterator();
        lastPoint = (DoublePoint) pointIterator.next();

        double walkDistance = 0;
        double lengthOfSegment;
        // Without an end corner the loop only appends each segment's start point, so the final
        // point is appended after it.
        boolean setLast = !cornerAtEnd;

        while(pointIterator.hasNext()) {
            currentPoint = (DoublePoint) pointIterator.next();
            lengthOfSegment = sphericalDistance(lastPoint, currentPoint);

            // cornerAtStart doubles as a state flag and is cleared once the start trim point has
            // been emitted.
            if(cornerAtStart) {
                if(walkDistance + lengthOfSegment < startTrimDistance) {
                    lastPoint = currentPoint;
                    walkDistance = walkDistance + lengthOfSegment;
                } else {
                    // This is the fraction of the segment still needed to reach the trim distance.
                    // Example: walked 2, segment 4 and trim 3 give 0.25. The interpolation is
                    // linear in x and y, while the length is spherical.
                    double proportion = (startTrimDistance - walkDistance) / lengthOfSegment;
                    outputPoints.add(interpolate(lastPoint, currentPoint, proportion));
                    if(cornerAtEnd && walkDistance + lengthOfSegment >= endTrimDistance) {
                        outputPoints.add(interpolate(lastPoint, currentPoint, (endTrimDistance - walkDistance) / lengthOfSegment));
                        break;
                    }
                    cornerAtStart = false;
                    lastPoint = currentPoint;
                    walkDistance = walkDistance + lengthOfSegment;
                }
            } else {
                outputPoints.add(lastPoint);
                if(!cornerAtEnd) {
                    lastPoint = currentPoint;
                    walkDistance = walkDistance + lengthOfSegment;
                } else {
                    if(walkDistance + lengthOfSegment < endTrimDistance) {
                        lastPoint = currentPoint;
                        walkDistance = walkDistance + lengthOfSegment;
                    } else {
                        double proportion = (endTrimDistance - walkDistance) / lengthOfSegment;
                        outputPoints.add(interpolate(lastPoint, currentPoint, proportion));
                        break;
                    }
                }
            }
        }
        if(setLast) {
            outputPoints.add(currentPoint);
        }

        // Cleared and refilled rather than replaced so the caller's list object carries the
        // result.
        points.clear();
        points.addAll(outputPoints);
    }

    /**
     * Determines whether a DoublePoint projects onto the segment between two points.
     *
     * @param lastPoint The start point of the segment.
     * @param currentPoint The end point of the segment.
     * @param pointToTest The point under test.
     * @return true if the DoublePoint projects onto the segment, false otherwise.
     */
    private static boolean isOnSegment(DoublePoint lastPoint, DoublePoint currentPoint, DoublePoint pointToTest) {
        // A zero-length segment never matches; it would also make triangleArea divide by a zero
        // side.
        if(lastPoint.equals(currentPoint)) {
            return false;
        }

        if(isObtuseOrDegenerate(lastPoint, currentPoint, pointToTest)) {

            double a = sphericalDistance(lastPoint, pointToTest);
            double b = sphericalDistance(pointToTest, currentPoint);
            double c = sphericalDistance(currentPoint, lastPoint);
            double surroundDistance = triangleArea(a, b, c);

            // A NaN height is accepted only when the slopes show the three points on one line.
            if(Double.isNaN(surroundDistance)) {
                return isCollinear(lastPoint, currentPoint, pointToTest);
            }

            return true;
        }

        return false;
    }

    /**
     * Return the slope of the line which joins the two given points.
     *
     * @param point1 The first point of the line.
     * @param point2 The second point of the line.
     * @return the slope of the line joining the two points, or NaN for a vertical line
     */
    private static double slope(DoublePoint point1, DoublePoint point2) {
        // Equal points also give deltaX 0 and so NaN; callers treat NaN as vertical.
        double deltaX = point1.x - point2.x;
        double deltaY = point1.y - point2.y;

        //check for vertical lines
        if(deltaX == 0f) {
              return Double.NaN;
        }
        return deltaY / deltaX;
    }

    /**
     * Uses the slopes of the lines the test point makes with both ends
     * of the segment and the side lengths of the triangle they form to
     * determine whether the projection onto the segment is valid.
     * @param point1 The start point of the segment.
     * @param point2 The end point of the segment.
     * @param testPoint The point under test.
     * @return false only if the squared side lengths fail the triangle inequality
     * and the segment is not the longest side, true otherwise
     */
    private static boolean isObtuseOrDegenerate(DoublePoint point1, DoublePoint point2, DoublePoint testPoint) {
        double slope1 = slope(point1, testPoint);
        double slope2 = slope(point2, testPoint);
        double finalSlope = slope(point1, point2);

        // A right angle at either end of the segment counts as projecting onto it.
        if(isPerpendicular(finalSlope, slope1) || isPerpendicular(finalSlope, slope2)) {
            return true;
        }

        double a = sphericalDistance(point1, testPoint);
        double b = sphericalDistance(testPoint, point2);
        double c = sphericalDistance(point2, point1);

        // The squared sides fail the triangle test exactly when the triangle is obtuse. The
        // projection then lies inside only if the obtuse angle is at the test point, that is, when
        // c is longest. Taking the sides as planar, segment (0,0)-(2,0) with test (1,0.1) gives
        // a²=b²≈1.01 and c²=4: obtuse at the test point, so true. Test (3,1) gives 10, 2 and 4:
        // obtuse at point2, so false.
        return (!isTriangleInvalid(a*a, b*b, c*c) || isLargestSide(a, b, c));
    }

    /**
     * Distance in degrees of arc on the WGS84 long/lat system.
     */
    private static double sphericalDistance(DoublePoint point1, DoublePoint point2) {
        return CoordSys.longLatWGS84.sphericalDistance(point1, point2, AngularUnit.degree);
    }

    /**
     * Uses the three given values to determine if any one of them
     * is greater than the sum of the other two.
     * @param a Value a.
     * @param b Value b.
     * @param c Value c.
     * @return true if any one value exceeds the sum of the other two
     */
    private static boolean isTriangleInvalid(double a, double b, double c) {
        // a + b < c
        if(a + b < c) {
            return true;
        }

        // b + c < a
        if(b + c < a) {
            return true;
        }

        // c + a < b
        if(c + a < b) {
            return true;
        }
        // The comparisons are strict, so with squared sides a right triangle is not invalid.
        return false;
    }

    /**
     * @param a Length of side a.
     * @param b Length of side b.
     * @param c Length of side c.
     * @return true if side c is larger than both a and b.
     */
    private static boolean isLargestSide(double a, double b, double c) {
        // Strict comparison, so a tie for longest returns false.
        return c > a && c > b;
    }

    /**
     * Uses Heron's formula to determine the height of a triangle over side c, given the three sides.
     * @param a Length of side a.
     * @param b Length of side b.
     * @param c Length of side c.
     * @return the height of the triangle over side c, NaN for degenerate input.
     */
    private static double triangleArea(double a, double b, double c) {
        // Heron gives area² = s(s-a)(s-b)(s-c), and the height over c is 2·area/c, so height² =
        // 4·area²/c². Example: sides 3, 4, 5 give val 144 and height √(144/25) = 2.4.
        double halfPerimeter = (a + b + c) / 2;
        double val = 4 * halfPerimeter * (halfPerimeter - a) * (halfPerimeter - b) * (halfPerimeter - c);

        // A val pushed below zero by rounding yields NaN; callers test for it.
        return Math.sqrt(val / (c*c));
    }

    /**
     * Uses the slope between three points to determine if they are collinear.
     * @param point1 The first point.
     * @param point2 The second point.
     * @param point3 The point being tested to see if it lies on the line formed by point1 and point2.
     * @return true if all three points lie on the same perfectly straight line
     */
    private static boolean isCollinear(DoublePoint point1, DoublePoint point2, DoublePoint point3) {
         // Both slopes are taken from point1 and compared exactly; two vertical (NaN) slopes also
         // count as collinear.
         double slope1 = slope(point1, point2);
         double slope2 = slope(point1, point3);

         return (slope1 == slope2 || (Double.isNaN(slope1) && Double.isNaN(slope2)));
    }

    /**
    * Return a projected point onto the line drawn between two points.
    *
    * @return DoublePoint the projected point of the test point onto the segment
    */
    private static DoublePoint projectOntoSegment(DoublePoint point1, DoublePoint point2, DoublePoint testPoint) {
        double slope1 = slope(point1, point2);
        double vertSlope1 = slope(point1, testPoint);
        double vertSlope2 = slope(point2, testPoint);

        // A right angle at an end means that end is the foot of the perpendicular.
        if(isPerpendicular(slope1, vertSlope1)) {
            return point1;
        }

        if(isPerpendicular(slope1, vertSlope2)) {
            return point2;
        }

        double a = sphericalDistance(point1, testPoint);
        double b = sphericalDistance(testPoint, point2);
        double c = sphericalDistance(point2, point1);
        // area holds the height of the test point over the segment, not an area.
        double area = triangleArea(a, b, c);
        double hypDistance;

        if(area > a) {
            hypDistance = c - Math.sqrt(b*b - (area * area));
        } else {
            // Distance along the segment from point1, by Pythagoras. Example: a=3, b=4, c=5 and
            // height 2.4 give √(9−5.76) = 1.8, so proportion 0.36.
            hypDistance = Math.sqrt(a*a - (area * area));
        }

        return interpolate(point1, point2, hypDistance/c);
    }

    private static boolean isPerpendicular(double slope1, double slope2) {
        // The zero and NaN slopes of horizontal and vertical lines are handled first, because a
        // product of slopes cannot express them.
        if(slope1 == 0) {
            return Double.isNaN(slope2);
        } else if(Double.isNaN(slope1)) {
            return slope2 == 0;
        } else if(slope2 == 0 || Double.isNaN(slope2)) {
            return false;
        } else {
            return slope1 * slope2 == -1f;
        }
    }

    /**
     * Proportion 0 gives point1 and 1 gives point2; values outside 0..1 extrapolate along the
     * line.
     */
    private static DoublePoint interpolate(DoublePoint point1, DoublePoint point2, double proportion) {
        double x = point1.x + proportion * (point2.x - point1.x);
        double y = point1.y + proportion * (point2.y - point1.y);
        return new DoublePoint(x, y);
    }
}
