package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * A ring is the representation of a linestring that finishes where it starts.
 *
 */
@PublicAPI
public interface IRing extends IGeometry, Iterable<ICurveSegment> {

    /*----------------------------- properties ---------------------------------*/

    /**
     * returns the start position of this ring.
     *
     * @return start position of this ring.
     */
    public DirectPosition getStartPosition();

    /**
     * returns the end position of this ring.
     *
     * @return end position of this ring.
     */
    public DirectPosition getEndPosition();

    /**
     * returns <code>true</code> if all curve segments of this ring are linear. It is guaranteed
     * that this method returns <code>true</code> if all curve segments are linear. However, if only one of the curve segments is non-linear then it is not guaranteed
     * that this method returns <code>false</code>.
     *
     * @return whether all curve segments are linear <code>true</code>,
     *         otherwise <code>false</code> or if unsure
     */
    public boolean isLinear();

    /**
     * returns the distance to the start position.
     *
     * @param computationType the computation type
     * @return the distance to the start position
     */
    public Length getStartDistance(ComputationType computationType);

    /**
     * returns the distance to the end position.
     *
     * @param computationType the computation type
     * @return the distance to the end position
     */
    public Length getEndDistance(ComputationType computationType);

    /**
     * returns the position for the distance.
     *
     * @param distance the distance measured from the start position
     * @return the end position
     */
    public DirectPosition getPointForDistance(Length distance);

    /**
     * returns the curve segment count.
     *
     * @return curve segment count
     */
    public int getCurveSegmentCount();

    /**
     * returns the curve segment at <code>index</code>
     *
     * @param index
     * @return curve segment at <code>index</code>
     */
    public ICurveSegment getCurveSegment(int index);

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IRing getCopy(CoordSys coordSys);

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IRing getCopy();

    /**
     * returns the reverse of this ring.
     *
     * @return reverse of this ring.
     */
    public IRing reverse();

    /* ---------------------------- other methods  ------------------------------ */

    /**
     * Returns this ring as a <code>ILineString</code>. If this geometry is already a
     * <code>ILineString</code> it will return exactly the same.
     *
     * @return this ring as a <code>ILineString</code>
     */
    public ILineString asLineString();

    /**
     * returns the ring as line string where each segment is linear interpolated so that the distance
     * between the original segement position and the linear interpolated position does not exceed
     * <code>maxGapX</code> or <code>maxGapY</code>.
     *
     * @param maxGapX the maximum gap in X
     * @param maxGapY the maximum gap in Y
     * @return the ring as line string.
     */
    public ILineString asLineString(Length maxGapX, Length maxGapY);

}
