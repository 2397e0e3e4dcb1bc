package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * The base class for curve segments.
 */
public abstract class CurveSegment extends GeometryImpl implements ICurveSegment {

    /** the list of positions that make up the segment */
    private final IDirectPositionList m_dpa;

    /** the envelope of this segment */
    private Envelope m_envelope = null;

    /** the left sibling of this segment */
    private ICurveSegment m_leftSibling = null;

    /** the right sibling of this segment */
    private ICurveSegment m_rightSibling = null;

    /**
     * Constructor for curve segments that sets the spatial information.
     *
     * @param si       the spatial information that specifies the coordinate system, tolerance and other info
     * @param dpa      the positions of the segment
     */
    protected CurveSegment(SpatialInfo si, IDirectPositionList dpa) {
        super(si);
        // The position list is stored as given, with no copy made here.
        m_dpa = dpa;
    }

    /**
     * Constructor for curve segments that sets the spatial information and the envelope.
     *
     * @param si       the spatial information of the segment
     * @param ptList   the positions of the segment
     * @param bounds   the envelope of the segment
     */
    protected CurveSegment(SpatialInfo si, IDirectPositionList ptList, Envelope bounds) {
        this(si, ptList);
        // The supplied bounds are used as the cached envelope and are never checked against the
        // positions.
        m_envelope = bounds;
    }

    /**
     * @return true if the z-coordinate value is set for this geometry. If false, the z-coordinate is treated as
     *         zero for all computations.
     * @see ICurveSegment#zSet
     */
    public boolean zSet() {
        return m_dpa.zSet();
    }

    /**
     * @return true if all the z-coordinate values are set for this geometry. If false, the z-coordinate is treated as
     *         zero for all computations.
     * @see ICurveSegment#zSet
     */
    public boolean zAllSet() {
        return m_dpa.zAllSet();
    }

    /**
     * @return true if the m values are set for this geometry. If false, the m values  are treated as
     *         zero for all computations.
     * @see ICurveSegment#mSet
     */
    public boolean mSet() {
        return m_dpa.mSet();
    }

    /**
     * @return true if the all the m values are set for this geometry. If false, the m values  are treated as
     *         zero for all computations.
     * @see ICurveSegment#mSet
     */
    public boolean mAllSet() {
        return m_dpa.mAllSet();
    }

    /**
     * Since this geometry represents "1-dimensional" objects it is one dimensional.
     *
     * @return 1
     */
    public int getDimension() {
        return 1;
    }

    /**
     * Returns true if the segment contains no Positions.
     *
     * @return whether the position list is empty
     */
    public boolean isEmpty() {
        return m_dpa.isEmpty();
    }

    /**
     * Returns the number of points used to construct the geometry
     *
     * @return the number of points in the geometry
     */
    public int getControlPointCount() {
        return m_dpa.size();
    }

    /**
     * Returns the index'th position (0-based) in the Segment's list of points. When a position is passed in to be
     * filled, the data is copied into the existing position rather than returning a new position.
     *
     * @param i   the 0-based index of the position to return
     * @param dp  the Position to put the position information into
     * @return a DirectPosition instance containing the requested position
     */
    public DirectPosition getControlPoint(int i, DirectPosition dp) {
        // When dp is passed, it is filled with the position and returned.
        return m_dpa.getDirectPosition(i, dp);
    }

    /**
     * Returns an iterator over the control points of the Segment Unlike the Geometry.iterator, it is ok to modify each
     * Position's ordinates with this iterator
     *
     * @return the iterator
     * @see com.zalberio.midev.geometry.IGeometry#iterator
     * @see com.zalberio.midev.geometry.IDirectPositionIterator
     */
    public IDirectPositionIterator getControlPointIterator() {
        return m_dpa.getDirectPositionIterator();
    }

    /**
     * Returns true if the initial point is equal to the final point, false otherwise.
     *
     * @return whether the segment is closed.
     */
    public boolean isClosed() {
        // Each call builds two new positions and compares them with DirectPosition.equals.
        return getEndPosition().equals(getStartPosition());
    }

    /**
     * Returns an unmodifiable view of the control points for the attached Geometry.
     *
     * @return the DirectPositionList containing the control points
     */
    public IDirectPositionList getControlPoints() {
        return new UnmodifiableDirectPositionArray(m_dpa);
    }

    /**
     * Returns the first position in the sequence.
     *
     * @return the first position
     */
    public DirectPosition getStartPosition() {
        return m_dpa.getDirectPosition(0, new DirectPosition());
    }

    /**
     * Returns the last position in the sequence.
     *
     * @return the last position
     */
    public DirectPosition getEndPosition() {
        // On an empty list the index passed here is -1.
        return m_dpa.getDirectPosition(m_dpa.size() - 1, new DirectPosition());
    }

    /**
     * Internal method used by the CurveSegmentList to set the left sibling
     *
     * @param leftSibling the curve segment to the left
     */
    void setLeftSibling(ICurveSegment leftSibling) {
        // The sibling links are set by CurveSegmentList. A segment at either end of a list keeps
        // null on that side.
        m_leftSibling = leftSibling;
    }

    /**
     * Internal method used by the CurveSegmentList to set the right sibling
     *
     * @param rightSibling the curve segment to the right
     */
    void setRightSibling(ICurveSegment rightSibling) {
        m_rightSibling = rightSibling;
    }

    /**
     * Internal method to get a reference to the left sibling.
     *
     * @return the left sibling if it exists else null
     */
    ICurveSegment getLeftSibling() {
        return m_leftSibling;
    }

    /**
     * Internal methods to get a reference to the right sibling.
     *
     * @return the right sibling, if it exists else null
     */
    ICurveSegment getRightSibling() {
        return m_rightSibling;
    }

    /**
     * Returns the Envelope of the geometry, which is lazily constructed if necessary.
     *
     * @return the smallest rectangle containing the given geometry.
     * @see IGeometry#getEnvelope
     */

    public Envelope getEnvelope() {
        // The envelope is built from the positions on the first call only. Later changes made
        // through the control point iterator do not rebuild it.
        if(m_envelope == null) {
            m_envelope = new Envelope(getSpatialInfo());
            m_envelope.extend(m_dpa);
        }
        // getCopy() is returned rather than the cached instance, so callers do not receive the
        // field itself.
        return m_envelope.getCopy();
    }

    /**
     * Return true if the end point of this Segment matches the start point of the other Segment.
     *
     * @param cs the Segment to test for contiguity with
     * @return true if the segments are contiguous
     */
    public boolean isContiguousTo(CurveSegment cs) {
        // Contiguity depends on direction: a.isContiguousTo(b) compares a's end with b's start, so
        // it can differ from b.isContiguousTo(a).
        return getEndPosition().equals(cs.getStartPosition());
    }

    /**
     * Returns a Geometry that represents this Geometry in the opposite direction.
     *
     * @return the new Geometry that traverses this Geometry in the opposite direction
     */
    abstract public CurveSegment reverse();

    abstract public CurveSegment getCopy();

    abstract public CurveSegment getCopy(CoordSys newCoordSys);
}
