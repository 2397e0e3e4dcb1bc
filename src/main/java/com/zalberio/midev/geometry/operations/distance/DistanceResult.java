package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * Holds points result from a DistanceOperation.  Will either hold the solution
 * points for the Cartesian coordinate plane, or for the surface of the earth given
 * a LongitudeLatitude coordsys.  There is some subtlety involved even if the DistanceOperation
 * is set to operate as if over a flat earth, since the Geometry inputs still lay on the
 * earth's surface and so some remapping is needed.
 *
 * A DistanceResult can hold the intersection of two vectors.  Technically, this computed and
 * so their intersection point is part of this object.  If the intersection is not interesting,
 * nothing has been lost in coding things this way.  But if the intersection is required (usually
 * there are several answers in these cases, and the algorithm will pick just one), the work
 * is quite involved.
 */
public abstract class DistanceResult{
    protected static final StopSearch m_zeroFound = new StopSearch();

    /**
     * Both distances start at positive infinity, so a result that is never filled in reports an
     * infinite distance rather than zero. setZero sets both to 0.0 together.
     */
    protected double m_dist;
    protected double m_dist2;
    protected DirectPosition m_a;
    protected DirectPosition m_b;
    protected CoordSys m_coordsys;

    protected DistanceResult(final CoordSys coordsys) {
        m_coordsys  = coordsys;
        m_dist      = Double.POSITIVE_INFINITY;
        m_dist2     = Double.POSITIVE_INFINITY;
        m_a         = new DirectPosition();
        m_b         = new DirectPosition();
    }

    public String toString() {
        return getA() + " -> " + getB() + " = " + m_dist + " (" + m_dist2 + ")";
    }

    /**
     * @return the first DirectPosition related to the result.
     */
    public DirectPosition getA(){
        // Returns a new object on each call, so changing it leaves the stored point alone.
        // DistanceResult3D overrides this to convert the point back to longitude/latitude first.
        return new DirectPosition(m_a);
    }
    /**
     * @return the second DirectPosition related to the result.
     */
    public DirectPosition getB(){
        return new DirectPosition(m_b);
    }


    /**
     * Set the result if Zero has been found.
     * @param commonPt the common point.
     * @param userFrame if true, use the result frame, else the original frame (ex. longitude/latitude).
     */
    protected void setZero(final DirectPosition commonPt, final boolean userFrame){
        // A shared point: both ends hold the same position and both distances are exactly zero.
        // userFrame is not consulted here.
        m_dist  = 0.0;
        m_dist2 = 0.0;
        m_a.set(commonPt);
        m_b.set(commonPt);
    }
    
    /**
     * Swap points A and B.  Useful after a geometry operation has been performed on Geometry A, but the
     * caller would like answers for Geometry B.
     */
    public void swapAB(){
        DirectPosition tempPos;
        tempPos = m_a;
        m_a     = m_b;
        m_b     = tempPos;
    }

    /**
     * @return the result's coordinate system 
     */
    public CoordSys getCoordsys(){
        return m_coordsys;
    }

    /**
     * Get distance between A and B; in meters for a longitude/latitude coordinate system,
     * else in the linear unit of the result coordinate system.
     */
    public Length getDistance(){
        // For longitude/latitude, m_dist is not used. The meters are recomputed from the endpoints
        // returned by getA/getB, which DistanceResult3D converts out of its 3D form first.
        if(CoordSysUtilities.isLongLat(getCoordsys())){
            return new Length(Ops.LLDistanceM(getA(),getB()),LinearUnit.METER );
        }else{
            // Otherwise m_dist is reported as-is in the coordinate system's linear unit, so it
            // must already be a plain distance in that frame.
            return new Length(m_dist,CoordSysUtilities.getLinearUnit(m_coordsys));
        }

    }

    /**
     * Returns a squared distance. Comparing squares avoids a square root and keeps the same
     * ordering.
     */
    protected abstract double distancePtPt2(DirectPosition A, DirectPosition B);

    /**
     * Computes the square of the minimum distance from a point to a vector.
     * @param pt a point.
     * @param comdesc a vector.
     * @param returnedcoord receives the minimum point.
     */
    protected abstract double distancePtVec2(DirectPosition pt, Edge comdesc, DirectPosition returnedcoord);

    /**
     * Get the square of the minimum distance between two vectors.
     * @param v0 a vector.
     * @param v1 another vector.
     * @return the min distance.
     */
    protected abstract double distanceVecVec2(Edge v0, Edge v1, DirectPosition ptOnV0, DirectPosition ptOnV1);

    /**
     * @return if true, this object holds the Geometry as stored in a 3D
     * system.  Points will actually have 3 components.
     */
    protected boolean getTransformed(){
        return false;
    }
    /**
     * This should be overridden if the data type has been transformed into a
     * different frame which requires a 3 component point, etc.
     * @return an appropriate vector for finding the distance for the Geometry relevant
     * to this result.
     */
    protected Edge newEdge(final double xa, final double ya, final double xb, final double yb){
        // Two-component edges use their original points as their transformed points, so no
        // remapping takes place.
        return new Edge(2,xa,ya,xb,yb);
    }
    protected Edge newEdge(){
        return new Edge(2);
    }

    /**
     * @return a copy of this object.
     */
    public abstract DistanceResult getCopy();


    /**
     * @param newA point to set as first of two for this result.
     * @param transformed true if the point in stored in a transformed form, else original.
     */
    protected void setA(final DirectPosition newA, final boolean transformed){
        // The transformed flag is ignored here; DistanceResult3D overrides these setters to record
        // it.
        m_a.set(newA);
    }
    /**
     * @param newB point to set as the second of two for this result.
     * @param transformed true if the point in stored in a transformed form, else original.
     */
    protected void setB(final DirectPosition newB, final boolean transformed){
        m_b.set(newB);
    }
    /**
     * @param x x component for the point to set as first of two for this result.
     * @param y y component for the point to set as first of two for this result.
     */
    protected void setA(final double x, final double y){
        m_a.setXY(x,y);
    }
    /**
     * @param x x component for the point to set as second of two for this result.
     * @param y y component for the point to set as second of two for this result.
     */
    protected void setB(final double x, final double y){
        m_b.setXY(x,y);
    }


}
