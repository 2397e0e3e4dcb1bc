package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.IDirectPositionList;

import java.awt.geom.Point2D;

/**
 * Helper methods for planar geometry operations.
 *
 */
class Cartesian
{
    /**
     * Specifies the direction of a turn for orientation tests.
     */
    public static enum Turn
    {
        CCW,        // counter-clockwise
        CW,         // clockwise
        COLINEAR    // no turn
    }

    /**
     * Static class - private constructor.
     */
    private Cartesian()
    {

    }

    /**
     * Returns the straight line distance between two direct positions. Only the x and y coordinates are used.
     * @param dp1 the first direct position.
     * @param dp2 the second direct position.
     * @return the straight line distance between the two direct positions.
     */
    public static double distanceXY(final DirectPosition dp1, final DirectPosition dp2)
    {
        // Z and M are ignored; this is a plane distance.
        return Point2D.distance(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY());
    }

    /**
     * Linear interpolation between two direct positions.
     * Both direct positions must have the same number of dimensions.
     * @param t1 the "from" position (when u = 0)
     * @param t2 the "to" position (when u = 1)
     * @param u the interpolation factor
     * @param dp The result. If null, a new direct position is created and returned.
     * @return the interpolated position between the two direct positions.
     */
    public static DirectPosition interpolate(final DirectPosition t1, final DirectPosition t2, final double u, DirectPosition dp)
    {
        // Callers may pass dp to reuse a position instead of allocating a new one.
        if (dp == null) {
            dp = new DirectPosition();
        }

        // At exactly 0 or 1 the endpoint is copied whole, keeping its M. Any other u, including
        // values outside [0,1] which extrapolate, leaves M null.
        if (u == 0.0) {
            dp.set(t1);
        }
        else if (u == 1.0) {
            dp.set(t2);
        }
        else {
            // If either input Z is NaN, the interpolated Z is NaN.
            dp.set(u * t2.getX() + (1.0 - u) * t1.getX(),
                    u * t2.getY() + (1.0 - u) * t1.getY(),
                    u * t2.getZ() + (1.0 - u) * t1.getZ(),
                    null);
        }
        return dp;
    }

    /**
     * Compute the 1D interpolation factor for a point in 2D or 3D moving from ref0 to ref1.
     * For example if query is halfway between ref0 and ref1, the returned factor will be 0.5.
     * If query is on the reference line but outside ref0 and ref1, factor will be negative or
     * more than 1.
     * @param q the point to interpolate
     * @param r0 reference point 0
     * @param r1 reference point 1
     * @return the interpolation factor along the reference line
     */
    public static double interpolate(final DirectPosition q, final DirectPosition r0, final DirectPosition r1)
    {
        final double dx = r1.getX() - r0.getX();
        final double dy = r1.getY() - r0.getY();
        final double d;

        // Divides by the larger of dx and dy to avoid a tiny divisor. For example, r0=(0,0),
        // r1=(4,1), q=(2,0.5) uses x and gives 2/4 = 0.5.
        if (Math.abs(dx) > Math.abs(dy)) {
            d = (q.getX() - r0.getX()) / dx;
        }
        else if (dy == 0.0 && q.equalsXY(r0)) {
            d = 0.0;
        }
        else {
            d = (q.getY() - r0.getY()) / dy;
        }
        return d;
    }

    /**
     * Return the turn of p2 relative to the straight line from p0 to p1.
     * The arguments are described in terms of an X or Y coordinate pair but Z or M are
     * ignored if present.
     * @param p0x p0 x-coordinate (from)
     * @param p0y p0 y-coordinate (from)
     * @param p1x p1 x-coordinate (to)
     * @param p1y p1 y-coordinate (to)
     * @param p2x point to test x-coordinate
     * @param p2y point to test y-coordinate
     * @return A constant from the {@link Turn} enum.
     */
    public static Turn turn(final double p0x, final double p0y,
            final double p1x, final double p1y,
            final double p2x, final double p2y)
    {
        // 2D cross product with no tolerance; only an exact 0 is COLINEAR. For example, p0=(0,0),
        // p1=(1,0), p2=(0,1) gives -1, which is CCW.
        final double dot = (p1y - p0y) * (p2x - p0x) + -(p1x - p0x) * (p2y - p0y);

        if (dot > 0.0) {
            return Turn.CW;
        }
        if (dot < 0.0) {
            return Turn.CCW;
        }

        return Turn.COLINEAR;
    }

    /**
     * Result from {@link Cartesian#intersect}.
     */
    public final static class IntersectResult
    {
        private boolean m_parallel;
        private boolean m_intersects;
        private DirectPosition m_intersectionPoint;

        public IntersectResult() {
            this(false, false, null);
        }

        private IntersectResult(boolean parallel, boolean intersects, DirectPosition intersectionPoint) {
            m_parallel = parallel;
            m_intersects = intersects;
            // The passed point is copied, so the result never shares it.
            m_intersectionPoint = intersectionPoint == null
                ? null
                : new DirectPosition(intersectionPoint);
        }

        /**
         * If true then the two line strings are parallel or coincident so have no intersection point,
         * or an infinite number of intersection points if coincident.
         * @return true if parallel or coincident
         */
        public boolean isParallel() {
            return m_parallel;
        }

        /**
         * True if the line segments specified in the call to
         * {@link Cartesian#intersect}
         * intersect. This flag is true iff a true intersection point exists
         * within the bounds of the two line segments.
         * @return true if the segments intersect within their bounds.
         */
        public boolean intersects() {
            return m_intersects;
        }

        /**
         * The coordinates of the intersection point of the two
         * (extended) lines defined by the line segments specified in the
         * {@link Cartesian#intersect} call. This will contain no valid intersection point
         * if the line segments are parallel (see {@link #isParallel()})
         * or are beyond tolerance of both line segments (see {@link #intersects()}).
         * @return an intersection point for the two lines, may be outside the bounds
         * of the line segments
         */
        public DirectPosition getIntersectionPoint() {
            return m_intersectionPoint;
        }
    }

    /**
     * Calculate the intersection of two lines (not segments) in 2D or 3D.
     * The result shall also depends on the tolerance and whether the intersection point must be contained within the range of the vectors.
     * The third dimension can be interpolated from the original vectors for 3D intersections.
     *
     * @param v11 first point of first line segment.
     * @param v12 second point of first line segment.
     * @param longv11 first point of the (long) first line.
     * @param longv12 second point of the (long) first line.
     * @param v21 first point of second line segment.
     * @param v22 second point of second line segment.
     * @param longv21 first point of the (long) second line.
     * @param longv22 second point of the (long) second line.
     * @param tol tolerance for the result.
     * @param result is supplied reuses the same object and its (optional) intersection
     * point object instead of creating a new instance.
     * @return the intersection point
     */
    public static DirectPosition intersect(final DirectPosition v11, final DirectPosition v12,
            final DirectPosition longv11, final DirectPosition longv12,
            final DirectPosition v21, final DirectPosition v22,
            final DirectPosition longv21, final DirectPosition longv22,
            final double tol, IntersectResult result)
    {
        boolean parallel = false;
        boolean intersects = false;

        final DirectPosition intPos;    // intersection point

        // With a reusable result, its existing point is overwritten and returned, so the caller's
        // earlier reference changes too.
        if (result == null || result.m_intersectionPoint == null) {
            intPos = new DirectPosition();
        }
        else {
            intPos = result.m_intersectionPoint;
        }

        // The long lines define the intersection point. The short segments v11..v22 are used only
        // for the snapping and range tests.
        final double dx1 = longv12.getX() - longv11.getX(),
        dy1 = longv12.getY() - longv11.getY(),
        dx2 = longv22.getX() - longv21.getX(),
        dy2 = longv22.getY() - longv21.getY();
        // Zero only for exactly parallel or coincident lines. Nearly parallel lines produce a
        // point far away.
        final double detinv = (dx2 * dy1 - dy2 * dx1);
        if (detinv == 0.0) {
            parallel = true;
            // Parallel lines give NaN coordinates and intersects stays false.
            intPos.set(Double.NaN, Double.NaN, Double.NaN, null);
        }
        else {
            parallel = false;
            final double dx21 = longv21.getX() - longv11.getX(),
            dy21 = longv21.getY() - longv11.getY();
            // s is the parameter along the first long line and t along the second, with 0 at
            // longv11 or longv21.
            final double s = (dx2 * dy21 - dy2 * dx21) / detinv;
            final double t = (dx1 * dy21 - dy1 * dx21) / detinv;

            // The second line is evaluated first only to capture its Z. The following call
            // overwrites X and Y with the first line's point.
            interpolate(longv21, longv22, t, intPos);
            final double zV2 = intPos.getZ();
            interpolate(longv11, longv12, s, intPos);
            if (Double.isNaN(intPos.getZ())) {
                // just use ZV2
                intPos.setZ(zV2);
            }
            else if(Double.isNaN(zV2)){
                //just use ZV1, i.e. do nothing
            }
            else {
                intPos.setZ((intPos.getZ() + zV2) / 2.0);
            }

            // A negative tol turns off snapping to segment end points.
            if (tol >= 0) {
                // The endpoints of the first segment are tried first. A snap here fixes the
                // position, and the second segment's endpoints are then measured from the snapped
                // point.
                if (distanceXY(intPos, v11) <= tol){
                     intPos.set(v11.getX(), v11.getY(), v11.getZ(), v11.getM());
                     intersects = true;
                }
                else if (distanceXY(intPos, v12) <= tol){
                    intPos.set(v12.getX(), v12.getY(), v12.getZ(), v12.getM());
                    intersects = true;
                }

                if (distanceXY(intPos, v21) <= tol){
                    if (intersects == false){
                        intPos.set(v21.getX(), v21.getY(), v21.getZ(), v21.getM());
                    }
                    intersects = true;
                }
                else if (distanceXY(intPos, v22) <= tol){
                    if (intersects == false){
                        intPos.set(v22.getX(), v22.getY(), v22.getZ(), v22.getM());
                    }
                    intersects = true;
                }
            }

            // The range test passes only when v11 lies no further along the long line than v12,
            // and v21 no further than v22.
            if (intersects == false){
                //Check the intersectPt lies within the line segments
                final double s0 = interpolate(v11, longv11, longv12);
                final double s1 = interpolate(v12, longv11, longv12);
                final double t0 = interpolate(v21, longv21, longv22);
                final double t1 = interpolate(v22, longv21, longv22);
                if (s >=s0 && s<=s1 && t>=t0 && t<=t1) {
                    intersects = true;
                }
            }

            //   If there are Ms present and we need to fill one in then find out which vertex of the line segments we've intersected with
            if (intPos.getM() == null) {
                if (intPos.equalsXY(v11)) {
                    intPos.setM(v11.getM());
                }
                else if (intPos.equalsXY(v12)) {
                    intPos.setM(v12.getM());
                }
                else if (intPos.equalsXY(v21)) {
                    intPos.setM(v21.getM());
                }
                else if (intPos.equalsXY(v22)) {
                    intPos.setM(v22.getM());
                }
            }
        }

        // The result's point is set to the returned object itself, not to a copy.
        if (result != null) {
            result.m_intersects = intersects;
            result.m_parallel = parallel;
            result.m_intersectionPoint = intPos;
        }

        return intPos;
    }

    /**
     * Return the perpendicular projection of pt onto the segment
     * from vp1 to vp2, clamped to the segment's end points. The projected
     * point will have an interpolated Z coordinate if present, or the Z
     * ordinate of pt if one of vp1 or vp2 has no Z ordinate, or no Z
     * ordinate if all three have no Z ordinate.
     * @param pt point to project
     * @param vp1 first point of the segment
     * @param vp2 second point of the segment
     * @return projection of pt onto the segment defined by vp1 and vp2
     */
    public static DirectPosition projectPointOnVector(final DirectPosition pt, final DirectPosition vp1, final DirectPosition vp2)
    {
        final DirectPosition proj = new DirectPosition();
        final double dx21 = vp2.getX() - vp1.getX(),
        dy21 = vp2.getY() - vp1.getY();
        final double dx = vp1.getX() - pt.getX(),
        dy = vp1.getY() - pt.getY();
        final double denom = dx21*dx21+dy21*dy21;
        // Projection parameter along vp1→vp2. For example, vp1=(0,0), vp2=(10,0), pt=(3,5) gives
        // t=0.3 and the point (3,0); pt=(15,2) gives 1.5, which is clamped to 1.
        double t = -(dx21*dx+dy21*dy)/denom;

        // NaN only when vp1 equals vp2 (0/0). Any t then yields that same point.
        if (Double.isNaN(t)){
            t = .5;
        }

        t = Math.min(Math.max(t,0.0), 1.0);
        interpolate(vp1, vp2, t, proj);
        if (Double.isNaN(proj.getZ())) {
            proj.setZ(pt.getZ());
        }


        return proj;
    }

    /**
     * Return the signed area of a closed polygon being described by a direct position list.
     * @param ploc the positions in the polygon.
     * @return positive for clockwise loops, and negative for counter-clockwise loops
     */
    static double signedArea(final IDirectPositionList ploc)
    {
        // An empty list throws. A single point is closed and has area 0.
        if (ploc.size() < 1) {
            throw new GeometryRuntimeException("GeoEx_DirectPositionListNotClosed"); // polygon must have at least one position
        }

        final DirectPosition first = ploc.getDirectPosition(0, new DirectPosition());
        final DirectPosition cur = ploc.getDirectPosition(ploc.size() - 1, new DirectPosition());

        if (!first.equals(cur)) {
            throw new GeometryRuntimeException("GeoEx_DirectPositionListNotClosed"); // polygon must be closed
        }

        double total = 0;

        for (int k = 1; k < ploc.size(); ++k) {
            ploc.getDirectPosition(k, cur);
            // Trapezoid sum of (x_k - x_{k-1})·(y_k + y_{k-1}). For example, the square
            // (0,0),(0,1),(1,1),(1,0),(0,0) gives 2/2 = 1, which is positive and clockwise with y
            // up.
            total += (cur.getX() - first.getX()) * (cur.getY() + first.getY());
            // first is reused from here on as the previous vertex.
            first.set(cur);
        }

        return total / 2.0;
    }

    /**
     * Determine the orientation of a closed coordinate list.  This works in 2D or 3D. Self intersection makes the result undefined.
     * @param ploc the input positions.
     * @return A value from the {@link Turn} enum.
     */
    public static Turn orientation(final IDirectPositionList ploc)
    {
        final double total = signedArea(ploc);
        final Turn result;
        if (total > 0.0) {
            result = Turn.CW;
        }
        else if (total < 0.0) {
            result = Turn.CCW;
        }
        else
        {
            // Zero area, including degenerate or cancelling loops, is reported as COLINEAR.
            result = Turn.COLINEAR;
        }
        return result;
    }
}
