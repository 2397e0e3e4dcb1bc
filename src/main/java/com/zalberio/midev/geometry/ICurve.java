package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * A curve built on top of one or more contiguous curve segments.
 *
 */
@PublicAPI
public interface ICurve extends IGeometry, Iterable<ICurveSegment> {

    /*----------------------------- properties ---------------------------------*/

    /**
     * returns the start position of this curve.
     *
     * @return start position of this curve.
     */
    public DirectPosition getStartPosition();

    /**
     * returns the end position of this curve.
     *
     * @return end position of this curve.
     */
    public DirectPosition getEndPosition();

    /**
     * returns <code>true</code> if all curve segments of this curve are linear. It is guaranteed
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
     * returns if this curve finishes where it starts.
     *
     * @return true if this curve finishes where it starts.
     */
    public boolean isClosed();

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
    public ICurve getCopy(CoordSys coordSys);

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public ICurve getCopy();

    /**
     * returns the reverse of this curve.
     *
     * @return reverse of this curve.
     */
    public ICurve reverse();

    /**
     * returns the length of this curve.
     *
     * @param computationType the computation type
     * @return the length of this curve
     */
    public Length getLength(ComputationType computationType);

    /* ---------------------------- other methods  ------------------------------ */

    /**
     * Returns this curve as a <code>ILineString</code>. If this geometry is already a
     * <code>ILineString</code> it will return exactly the same.
     *
     * @return this curve as a <code>ILineString</code>
     */
    public ILineString asLineString();

    /**
     * returns the curve as line string where each segment is linear interpolated so that the distance
     * between the original segement position and the linear interpolated position does not exceed
     * <code>maxGapX</code> or <code>maxGapY</code>.
     *
     * @param maxGapX the maximum gap in X
     * @param maxGapY the maximum gap in Y
     * @return the curve as line string.
     */
    public ILineString asLineString(Length maxGapX, Length maxGapY);

}
