package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.util.DoubleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * The vector operations behind the distance search: conversions between longitude/latitude (in
 * degrees) and points on the unit sphere, great-circle helpers, the crossing test used for
 * point-in-surface, and the nearest-points search between two geometries.
 */
public final class Ops {

    /** Radius of the sphere used for great-circle distances, in meters. */
    private static final double EARTH_RADIUS_M = 6370997.0;

    private Ops() {
    }

    /**
     * Converts a longitude/latitude position (degrees) to a point on the unit sphere.
     * @param ll the position; its x is the longitude, its y the latitude.
     * @param result receives the point, or null for a new one.
     */
    static DirectPosition to3DFromLL(final DirectPosition ll, DirectPosition result) {
        if (result == null) {
            result = new DirectPosition(0, 0, 0);
        }
        final double lon = Math.toRadians(ll.getX());
        final double lat = Math.toRadians(ll.getY());
        final double cosLat = Math.cos(lat);
        result.setXY(cosLat * Math.cos(lon), cosLat * Math.sin(lon));
        result.setZ(Math.sin(lat));
        return result;
    }

    /**
     * Converts a point in 3D (of any length other than zero) back to longitude/latitude in
     * degrees.
     * @param p the 3D point.
     * @param result receives the position, or null for a new one.
     */
    static DirectPosition toLLFrom3D(final DirectPosition p, DirectPosition result) {
        final double lon = Math.toDegrees(Math.atan2(p.getY(), p.getX()));
        final double lat = Math.toDegrees(Math.atan2(p.getZ(), Math.hypot(p.getX(), p.getY())));
        if (result == null) {
            return new DirectPosition(lon, lat);
        }
        result.setXY(lon, lat);
        return result;
    }

    /**
     * @return a x b, written to result (a new point when result is null).
     */
    static DirectPosition crossProduct(final DirectPosition a, final DirectPosition b, DirectPosition result) {
        final double x = a.getY() * b.getZ() - a.getZ() * b.getY();
        final double y = a.getZ() * b.getX() - a.getX() * b.getZ();
        final double z = a.getX() * b.getY() - a.getY() * b.getX();
        if (result == null) {
            return new DirectPosition(x, y, z);
        }
        result.setXY(x, y);
        result.setZ(z);
        return result;
    }

    private static double dot(final double[] u, final DirectPosition v) {
        return u[0] * v.getX() + u[1] * v.getY() + u[2] * v.getZ();
    }

    /**
     * Grows mer (the x/y bounds of the two 3D ends a and b) so that it also covers the x/y extent
     * of the great-circle arc from a to b. The arc reaches further than its ends in an axis
     * direction when the point of its circle that lies furthest in that direction is on the arc.
     * @param cross a x b, the normal of the arc's plane.
     */
    static void extendMerByGreatCircle(final DoubleRect mer, final DirectPosition a,
            final DirectPosition b, final DirectPosition cross) {
        final double len = Math.sqrt(cross.getX() * cross.getX() + cross.getY() * cross.getY()
                + cross.getZ() * cross.getZ());
        if (len == 0.0) {
            return;
        }
        final double[] n = {cross.getX() / len, cross.getY() / len, cross.getZ() / len};
        final double[][] axes = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
        final DirectPosition q = new DirectPosition(0, 0, 0);
        for (double[] axis : axes) {
            // The furthest point of the circle in this direction: the axis projected on the plane.
            final double d = axis[0] * n[0] + axis[1] * n[1] + axis[2] * n[2];
            final double qx = axis[0] - d * n[0];
            final double qy = axis[1] - d * n[1];
            final double qz = axis[2] - d * n[2];
            final double qlen = Math.sqrt(qx * qx + qy * qy + qz * qz);
            if (qlen == 0.0) {
                continue;
            }
            q.setXY(qx / qlen, qy / qlen);
            q.setZ(qz / qlen);
            // q lies on the arc when it is after a and before b, turning around n.
            if (dot(n, crossProduct(a, q, null)) >= 0 && dot(n, crossProduct(q, b, null)) >= 0) {
                mer.merge(q.getX(), q.getY());
            }
        }
    }

    /**
     * The crossing test of the even-odd rule: true when the edge from a to b crosses the
     * horizontal line through p (the lower end counted, the upper end not) at a point left of p.
     */
    static boolean betweenAndRight(final double xa, final double ya, final double xb, final double yb,
            final double px, final double py) {
        if ((ya > py) == (yb > py)) {
            return false;
        }
        final double xCross = xa + (py - ya) * (xb - xa) / (yb - ya);
        return xCross < px;
    }

    /**
     * @return the great-circle distance in meters between two longitude/latitude positions
     * (degrees).
     */
    static double LLDistanceM(final DirectPosition a, final DirectPosition b) {
        final double lat1 = Math.toRadians(a.getY());
        final double lat2 = Math.toRadians(b.getY());
        final double dLat = lat2 - lat1;
        final double dLon = Math.toRadians(b.getX() - a.getX());
        final double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static void collectEdges(final GeomRTree.TreeNode node, final List<Edge> edges) {
        if (node.m_child == null) {
            for (Edge e : node.m_datum) {
                edges.add(e);
            }
        } else {
            for (GeomRTree.TreeNode child : node.m_child) {
                collectEdges(child, edges);
            }
        }
    }

    /**
     * Finds the nearest points of two geometries, which must share one coordinate system. Long/lat
     * geometries are compared on the unit sphere, others on the plane. When one geometry's
     * surface contains a point of the other, the distance is zero at that point.
     * @return the result; getA() is on first, getB() on second.
     */
    public static DistanceResult distanceAsPts(final IGeometry first, final IGeometry second) {
        final GeomRTree treeA = new GeomRTree(first);
        final GeomRTree treeB = new GeomRTree(treeA.createDistanceResult(), second);
        final DistanceResult result = treeA.createDistanceResult();

        // A point of one geometry inside the other's surface.
        for (DirectPosition p : treeB.m_ringPts) {
            if (treeA.contains(p)) {
                result.setA(p.getX(), p.getY());
                result.setB(p.getX(), p.getY());
                result.setZero(p, false);
                return result;
            }
        }
        for (DirectPosition p : treeA.m_ringPts) {
            if (treeB.contains(p)) {
                result.setA(p.getX(), p.getY());
                result.setB(p.getX(), p.getY());
                result.setZero(p, false);
                return result;
            }
        }

        final List<Edge> edgesA = new ArrayList<Edge>();
        collectEdges(treeA.m_root, edgesA);
        final boolean transformed = result.getTransformed();
        final DirectPosition onA = transformed ? new DirectPosition(0, 0, 0) : new DirectPosition();
        final DirectPosition onB = transformed ? new DirectPosition(0, 0, 0) : new DirectPosition();
        final DirectPosition bestA = new DirectPosition(onA);
        final DirectPosition bestB = new DirectPosition(onB);
        final double[] best = {Double.POSITIVE_INFINITY};

        for (final Edge edgeA : edgesA) {
            // Only edges of B whose bounds come within the best distance so far can be nearer;
            // a chord or plane distance is never shorter than its x or y part.
            final DoubleRect searchMer = new DoubleRect(edgeA.getMer());
            if (best[0] != Double.POSITIVE_INFINITY) {
                final double reach = Math.sqrt(best[0]);
                searchMer.setMinX(searchMer.getMinX() - reach);
                searchMer.setMinY(searchMer.getMinY() - reach);
                searchMer.setMaxX(searchMer.getMaxX() + reach);
                searchMer.setMaxY(searchMer.getMaxY() + reach);
            } else {
                searchMer.setMinX(Double.NEGATIVE_INFINITY);
                searchMer.setMinY(Double.NEGATIVE_INFINITY);
                searchMer.setMaxX(Double.POSITIVE_INFINITY);
                searchMer.setMaxY(Double.POSITIVE_INFINITY);
            }
            treeB.search(searchMer, new GeomRTree.TreeNodeOp() {
                public void call(Edge edgeB) throws StopSearch {
                    final double d2 = result.distanceVecVec2(edgeA, edgeB, onA, onB);
                    if (d2 < best[0]) {
                        best[0] = d2;
                        bestA.set(onA);
                        bestB.set(onB);
                        if (d2 == 0.0) {
                            throw new StopSearch();
                        }
                    }
                }

                public int[] sortChild(GeomRTree.TreeNode[] child) {
                    return new int[] {0, 1, 2};
                }
            });
            if (best[0] == 0.0) {
                break;
            }
        }

        if (best[0] != Double.POSITIVE_INFINITY) {
            result.setA(bestA, transformed);
            result.setB(bestB, transformed);
            result.m_dist2 = best[0];
            result.m_dist = Math.sqrt(best[0]);
        }
        return result;
    }
}
