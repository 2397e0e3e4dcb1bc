package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface for a curve segments; such as linear or arc segments.
 *
 */
@PublicAPI
public interface ICurveSegment extends IGeometry {

    /**
     * returns the start position of this curve segment.
     *
     * @return start position of this curve segment.
     */
    public DirectPosition getStartPosition();

    /**
     * returns the end position of this curve segment.
     *
     * @return end position of this curve segment.
     */
    public DirectPosition getEndPosition();

    /**
     * returns <code>true</code> if this curve segment is linear.
     *
     * @return whether this curve segment is linear, <code>true</code> if linear segment, <code>false</code> otherwise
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
     * Returns number of control points.
     *
     * @return number of control points.
     */
    public int getControlPointCount();

    /**
     * Returns the curve interpolation type.
     *
     * @return the curve interpolation type
     */
    public CurveInterpolationType getInterpolationType();

    /**
     * Returns the control point at <code>index</code> by filling the <code>DirectPosition</code>
     * object provided as encoding argument.
     *
     * @param index           the index of the control point
     * @param directPosition the result object to be filled
     * @return <code>directPosition</code>
     * @throws GeometryIllegalArgumentRuntimeException if index is less than zero or greater than
     *                                                number of control points.
     */
    public DirectPosition getControlPoint(int index, DirectPosition directPosition);

    /**
     * Returns a <code>IDirectPositionIterator</code> of the control points.
     *
     * @return iterator of the control points.
     */
    public IDirectPositionIterator getControlPointIterator();

    /**
     * returns if this curve segment finishes where it starts.
     *
     * @return true if this curve segment finishes where it starts.
     */
    public boolean isClosed();

    /**
     * returns the reverse of this curve segment.
     *
     * @return reverse of this curve segment.
     */
    public ICurveSegment reverse();

    /**
     * Returns the points of this curve segment.
     *
     * @return the points of this curve segment.
     */
    public IDirectPositionList getControlPoints();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public ICurveSegment getCopy();

    /**
     * returns a copy of this object in a different coordinate system.
     *
     * @return a copy of this object in a different coordinate system.
     */
    public ICurveSegment getCopy(CoordSys coordSys);

    /**
     * returns the length of this curve segment.
     *
     * @param computationType the computation type
     * @return the length of this curve segment.
     */
    public Length getLength(ComputationType computationType);

    /* ---------------------------- other methods  ------------------------------ */

    /**
     * Returns this curve segment as a <code>ILineString</code>.
     *
     * @return this curve segment as a <code>ILineString</code>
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
