/*
 * Computes one representative position for a geometry, dispatching on its geometry type in
 * calculateCentroid. Point-based types return a stored vertex or a midpoint; curves and arcs are
 * converted to line strings first. Multi-polygons and multi-curves are reduced to their largest or
 * longest member, and rings are turned into polygons before recursing. A polygon uses its envelope
 * center when that lies inside, and otherwise scans a horizontal line through the center and takes
 * the midpoint of one inside segment. Box-like shapes, multi-feature geometries and text use the
 * envelope center directly.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * A utility class with centroid calculation algorithms.
 * All methods are static
 */
public final class CentroidUtilities {

    /**
     * Private constructor so the class cannot be instantiated.
     */
    private CentroidUtilities() {
    }

    /**
     * Calculates a centroid of the given geometry; returns null for a null or empty geometry.
     */
    public static DirectPosition calculateCentroid(IGeometry g) {
        DirectPosition result;
        if (g == null || g.isEmpty()) {
            result = null;
        } else {
            switch (g.getType()) {
                case POINT:
                    result = ((IPoint) g).getDirectPosition();
                    break;
                case LINE_STRING:
                    // Middle control point by position in the list, not a length-weighted
                    // centroid.
                    result = getCentroid(((ILineString) g).getControlPoints());
                    break;
                case CURVE:
                    result = calculateCentroid(((ICurve) g).asLineString());
                    break;
                case LEGACY_ARC:
                    result = calculateCentroid(((ILegacyArc) g).asLineString());
                    break;
                case MULTI_POINT:
                    result = getMPointCentroid((IMultiPoint) g);
                    break;
                case POLYGON:
                    result = getCentroid((IPolygon) g);
                    break;
                case MULTI_POLYGON:
                    // getLargestPolygon returns null when no polygon has positive area; the
                    // recursive call then returns null.
                    result = calculateCentroid(getLargestPolygon((IMultiPolygon) g));
                    break;
                case MULTI_CURVE:
                    result = calculateCentroid(getLongestCurve((IMultiCurve) g));
                    break;
                case RING:
                    // The ring is wrapped in a polygon with the same spatial info and handled by
                    // the polygon rule.
                    result = getCentroid(new GeometryFactory(g.getSpatialInfo()).newPolygon((IRing) g));
                    break;
                case MULTI_FEATURE_GEOMETRY:
                case RECTANGLE:
                case ROUNDED_RECTANGLE:
                case ELLIPSE:
                case LEGACY_TEXT:
                    result = g.getEnvelope().getCenter();
                    break;
                default:
                    // Any geometry type not listed here raises IllegalStateException.
                    throw new IllegalStateException();
            }
        }
        return result;

    }

    /**
     * Snaps to the member point nearest the arithmetic mean, so the result is always one of the
     * input points; in a planar system (0,0), (10,0), (1,1) average to about (3.67, 0.33), and
     * (1,1) is nearest at about 2.75.
     */
    private static DirectPosition getMPointCentroid(final IMultiPoint g) {
        // firstly calculate center of gravity
        final IDirectPositionList directPositionList = g.getPositions();
        IDirectPositionIterator directPositionIterator = directPositionList.getDirectPositionIterator();
        double avgPointX = 0, avgPointY = 0;
        final int numPoints = directPositionList.size();
        final DirectPosition directPosition = new DirectPosition();
        while (directPositionIterator.hasNext()) {
            // One DirectPosition is reused as the read buffer for every position, avoiding an
            // allocation per point.
            directPositionIterator.nextDirectPosition(directPosition);
            avgPointX += directPosition.getX();
            avgPointY += directPosition.getY();
        }

        avgPointX /= numPoints;
        avgPointY /= numPoints;

        // now find DP that has the smallest distance to the average point
        final DirectPosition avgDirectPosition = new DirectPosition(avgPointX, avgPointY);
        directPositionIterator = directPositionList.getDirectPositionIterator();

        // The first position seeds the minimum distance at index 0.
        DirectPosition startPosition = directPositionIterator.nextDirectPosition(directPosition);

        final CoordSys coordSys = g.getCoordSys();
        Length currentLength = GeometryUtilities.length(startPosition, avgDirectPosition, coordSys);
        int minDistacePointIndex = 0;
        int curIndex = 0;
        while (directPositionIterator.hasNext()) {
            curIndex++;
            directPositionIterator.nextDirectPosition(directPosition);
            final Length newLength = GeometryUtilities.length(directPosition, avgDirectPosition, coordSys);
            // Strict comparison keeps the earliest index when two points are equally close.
            if (currentLength.getValue() > newLength.getValue()) {
                currentLength = newLength;
                minDistacePointIndex = curIndex;
            }
        }
        return directPositionList.getDirectPosition(minDistacePointIndex, directPosition);

    }

    private static IPolygon getLargestPolygon(final IMultiPolygon multiPolygon) {
        // Areas are compared in square meters, using the default computation type for this
        // coordinate system.
        final ComputationType ct = GeometryUtilities.getDefaultComputationType(multiPolygon.getCoordSys());
        double largestArea = 0.0;
        IPolygon largestPolygon = null;
        for (IPolygon p : multiPolygon) {
            final double area = p.getArea(ct).getValue(AreaUnit.SQUARE_METER);
            if (area > largestArea) {
                largestArea = area;
                largestPolygon = p;
            }
        }
        return largestPolygon;
    }

    /**
     * If the multiCurve contains multiple curves of the  same length, the last found is taken
     */
    public static ICurve getLongestCurve(final IMultiCurve multiCurve) {
        final ComputationType ct = GeometryUtilities.getDefaultComputationType(multiCurve.getCoordSys());
        // Uses >= from 0.0, so zero-length curves can still be chosen and a non-empty multi-curve
        // always yields a curve.
        double longestLength = 0.0;
        ICurve longestCurve = null;
        for (ICurve curve : multiCurve) {
            final double length = curve.getLength(ct).getValue(LinearUnit.METER);
            if (length >= longestLength) {
                longestLength = length;
                longestCurve = curve;
            }
        }
        return longestCurve;
    }

    private static DirectPosition getCentroid(IDirectPositionList dpl) {
        DirectPosition result;
        // Even count: midpoint of the two middle positions, e.g. size 4 uses indexes 1 and 2. Odd
        // count: the middle one, e.g. size 5 gives index 2.
        if (dpl.size() % 2 == 0) {
            int index = (dpl.size() / 2) - 1;
            DirectPosition dp1 = dpl.getDirectPosition(index, new DirectPosition());
            DirectPosition dp2 = dpl.getDirectPosition(index + 1, new DirectPosition());
            result = getMidpoint(dp1, dp2);
        } else {
            result = dpl.getDirectPosition((dpl.size() - 1) / 2, new DirectPosition());
        }
        return result;
    }

    private static DirectPosition getCentroid(IPolygon polygon) {
        DirectPosition result;
        final Envelope mbr = polygon.getEnvelope();

        result = mbr.getCenter();

        // The envelope center can fall outside a concave or holed polygon; only then is the
        // scan-line fallback used.
        if (!(polygon.contains(result))) {


            // Horizontal segment across the full envelope width at the center's Y; intersecting it
            // with the polygon leaves the parts that lie inside.
            DirectPosition left = new DirectPosition(mbr.getLLX(), result.getY());
            DirectPosition right = new DirectPosition(mbr.getURX(), result.getY());

            ILineString lineString = new GeometryFactory(polygon.getSpatialInfo()).newLineString(
                    new DirectPositionArray(left, right));
            IFeatureGeometry intersection = new GeometryOperations().intersection(polygon, lineString);
            if (intersection != null && !intersection.isEmpty()) {
                switch (intersection.getType()) {
                    case MULTI_CURVE:
                        IMultiCurve mc = (IMultiCurve) intersection;
                        ICurve curve = mc.iterator().next();
                        // With several inside pieces, long/lat systems pick the nearest piece
                        // lying wholly right of the center, other systems the nearest wholly left;
                        // if none qualifies, the first piece is kept. Example (planar): center
                        // x=5, pieces [0,2] and [3,4] give distances 3 and 1, so [3,4] wins and
                        // the result has x=3.5.
                        if (mc.getCurveCount() != 1) {
                            if (CoordSysUtilities.isLongLat(polygon.getCoordSys())) {
                                double distance = Double.POSITIVE_INFINITY;
                                for (ICurve c : mc) {
                                    if (c.getStartPosition().getX() > result.getX() && c.getEndPosition().getX() > result.getX()) {
                                        double dx = Math.min(c.getStartPosition().getX() - result.getX(), c.getEndPosition().getX() - result.getX());
                                        if (dx < distance) {
                                            distance = dx;
                                            curve = c;
                                        }
                                    }
                                }
                            } else {
                                double distance = Double.POSITIVE_INFINITY;
                                for (ICurve c : mc) {
                                    if (c.getStartPosition().getX() < result.getX() && c.getEndPosition().getX() < result.getX()) {
                                        double dx = Math.min(result.getX() - c.getStartPosition().getX(), result.getX() - c.getEndPosition().getX());
                                        if (dx < distance) {
                                            distance = dx;
                                            curve = c;
                                        }
                                    }
                                }
                            }
                        }
                        DirectPosition start = curve.getStartPosition();
                        DirectPosition end = curve.getEndPosition();
                        // The midpoint of the chosen piece lies on the scan line at the center's
                        // Y.
                        result = getMidpoint(start, end);
                        break;
                    default:
                        // Other intersection types recurse through calculateCentroid; a null or
                        // empty intersection keeps the envelope center.
                        result = calculateCentroid(intersection);
                        break;
                }
            }
        }
        return result;
    }

    public static DirectPosition getMidpoint(DirectPosition dp1, DirectPosition dp2) {
        // Plain arithmetic mean of X and Y with no coordinate-system handling; e.g. (0,0) and
        // (4,2) give (2,1).
        return new DirectPosition((dp2.getX() + dp1.getX()) / 2.0,
                (dp2.getY() + dp1.getY()) / 2.0);
    }
}
