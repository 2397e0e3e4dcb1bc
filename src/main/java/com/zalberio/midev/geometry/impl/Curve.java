package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryNotContiguousRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;
import java.util.List;

/**
 * A Curve is a natural 1-dimensional geometric container. A Curve is composed of one or more contiguous
 * {@link com.zalberio.midev.geometry.ICurveSegment}s.
 */
public class Curve extends GeometryImpl implements ICurve {
    private final CurveSegmentList m_curveSegmentList;
    /**
     * These fields hold the length for each computation type. Each is computed on the first
     * request and then reused for the life of this Curve.
     */
    private Length m_sphericalLength = null;
    private Length m_cartesianLength = null;

    /**
     * Create a Curve from a single curve segment
     *
     * @param si           the spatial information block to be use
     * @param curveSegment the curve segment from which to create this Curve
     */
    public Curve(SpatialInfo si, CurveSegment curveSegment) {
        super(si);
        m_curveSegmentList = new CurveSegmentList(curveSegment);
    }

    /**
     * Create a curve from a list of curve segments specified in an order list
     *
     * @param si            the spatial information block to be use
     * @param curveSegments the list of curve segments from which to create this Curve
     */
    public Curve(SpatialInfo si, List<CurveSegment> curveSegments) throws GeometryNotContiguousRuntimeException {
        super(si);
        m_curveSegmentList = new CurveSegmentList(curveSegments);
    }

    /**
     * Create a Curve given an underlying CurveSegmentList structure.  NB: This method does not do a deep copy of the
     * input list.
     *
     * @param si     the spatial information block to be use
     * @param csList the list from which to create the Curve
     */
    private Curve(SpatialInfo si, CurveSegmentList csList) {
        // The list is stored as is, so callers must pass a list that no other Curve holds, such as
        // a fresh copy or reversal.
        super(si);
        m_curveSegmentList = csList;
    }

    /**
     * Returns true if the end position of the Curve equals its start position.
     *
     * @return whether the curve is closed
     */
    public boolean isClosed() {
        return m_curveSegmentList.isClosed();
    }

    /**
     * An empty Curve is one that has no curve segments.
     *
     * @return true if the Curve has no segments.
     */
    public boolean isEmpty() {
        return m_curveSegmentList.size() == 0;
    }

    /**
     * Returns the length of the curve according to the provided ComputationType.
     *
     * @param ct the {@link ComputationType} that is used to calculate the length
     * @return the length object
     */
    public Length getLength(ComputationType ct) {
        final Length len;
        switch(ct) {
            case SPHERICAL:
                // The assignment inside the conditional fills the cache on the first call.
                // Concurrent first calls may each compute the length.
                len = (m_sphericalLength == null ? (m_sphericalLength = GeometryUtilities.length(this, ct)) : m_sphericalLength);
                break;
            case CARTESIAN:
                len = (m_cartesianLength == null ? (m_cartesianLength = GeometryUtilities.length(this, ct)) : m_cartesianLength);
                break;
            default:
                // Any ComputationType other than SPHERICAL or CARTESIAN is rejected. A null ct
                // throws a NullPointerException at the switch, before this point.
                throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
        }
        return len;
    }

    /**
     * Returns the number of segments that make up this Curve.
     *
     * @return the number of segments.
     */
    public int getCurveSegmentCount() {
        return m_curveSegmentList.size();
    }

    /**
     * Returns the curve segment at index i.
     *
     * @param i the index in the array.  Numbering is zero-based.
     */
    public CurveSegment getCurveSegment(int i) {
        return m_curveSegmentList.getCurveSegment(i);
    }

    /**
     * Returns the final point in the Curve.
     *
     * @return final point in the Curve.
     */
    public DirectPosition getEndPosition() {
        return m_curveSegmentList.getEndPosition();
    }

    /**
     * Returns true if this curve is a linear geometry.  That is, if it has no non-linear segments (such as arcs)
     *
     * @return true if the curve is linear.
     */
    public boolean isLinear() {
        return m_curveSegmentList.isLinear();
    }

    /**
     * Returns the distance from the start point to the start of the curve. In this case it is always zero since every
     * curve must have a start point.
     *
     * @return the distance from the start point to the start of the curve.
     */
    public Length getStartDistance(ComputationType ct) {
        // When the CoordSys gives no linear unit, the zero start distance is expressed in meters.
        LinearUnit lu = CoordSysUtilities.getLinearUnit(getCoordSys());
        if(lu == null) {
            lu = LinearUnit.METER;
        }
        return new Length(0.0, lu, ct);
    }

    /**
     * Returns the distance from the start point to the end of the curve.
     *
     * @param ct The specified computation
     * @return the distance from the start point to the end of the curve.
     */
    public Length getEndDistance(ComputationType ct) {
        // The end distance is the full curve length, which comes from the cache once it has been
        // computed.
        return getLength(ct);
    }

    /**
     * Returns the point on the curve at the specified distance from the start.
     *
     * @param len The distance
     * @return the point on the curve that is the specified distance from the start.
     */

    public DirectPosition getPointForDistance(Length len) {
        return GeometryUtilities.getPointAtDistance(this, len);
    }

    /**
     * Returns the initial point.
     *
     * @return the initial point.
     */
    @Override
    public DirectPosition getStartPosition() {
        return m_curveSegmentList.getStartPosition();
    }

    /**
     * Returns true if z coordinates are set.
     *
     * @return true if z coordinates are set
     * @see com.zalberio.midev.geometry.ICurveSegment#zAllSet
     */
    public boolean zSet() {
        return m_curveSegmentList.zSet();
    }

    /**
     * Returns true if all z coordinates are set.
     *
     * @return true if all z coordinates are set
     * @see com.zalberio.midev.geometry.ICurveSegment#zSet
     */
    public boolean zAllSet() {
        return m_curveSegmentList.zAllSet();
    }

    /**
     * Returns true if m values are set.
     *
     * @return true if m values are set
     */
    public boolean mSet() {
        return m_curveSegmentList.mSet();
    }

    /**
     * Returns true if all m values are set.
     *
     * @return true if all m values are set
     */
    public boolean mAllSet() {
        return m_curveSegmentList.mAllSet();
    }

    /**
     * Returns 1 for all Curves.
     *
     * @return 1
     */
    public int getDimension() {
        return 1;
    }

    /**
     * Returns the geometry's minimum bounding rectangle.
     *
     * @return the MBR of the geometry
     */
    public Envelope getEnvelope() {
        return m_curveSegmentList.getEnvelope();
    }

    public LineString asLineString() {
        return m_curveSegmentList.asLineString();
    }

    public LineString asLineString(Length maxSpacing, Length maxOffset) {
        return m_curveSegmentList.asLineString(maxSpacing, maxOffset);
    }

    /**
     * The com.zalberio.geometry type represented by this geometry
     *
     * @return the enumerated type
     * @see com.zalberio.midev.geometry.IGeometry#getType
     */
    @Override
    public GeometryType getType() {
        return GeometryType.CURVE;
    }

    /**
     * Returns true if the provided position is contained in the Curve.
     *
     * @param dp the Position to be tested
     * @return true if the Position is contained in the Curve.
     */
    public boolean contains(DirectPosition dp) {
        return m_curveSegmentList.contains(dp);
    }

    /**
     * A thin wrapper around the CurveSegmentList iterator
     */
    private static class _CurveSegmentIterator implements Iterator<ICurveSegment> {
        private final Iterator<CurveSegment> m_iter;

        private _CurveSegmentIterator(Iterator<CurveSegment> iter) {
            m_iter = iter;
        }

        public boolean hasNext() {
            return m_iter.hasNext();
        }

        public ICurveSegment next() {
            return m_iter.next();
        }

        /**
         * Removal is refused so the segment list cannot be changed through this iterator.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns an iterator of {@link com.zalberio.midev.geometry.ICurveSegment}s that represent the curve
     *
     * @return an iterator over this Curve's curve segments
     */
    public Iterator<ICurveSegment> iterator() {
        return new _CurveSegmentIterator(m_curveSegmentList.iterator());
    }

    /**
     * Returns a copy of this Curve.
     *
     * @return the copy of the the curve, deep-cloned.
     */
    public Curve getCopy() {
        // The SpatialInfo instance is shared with the copy. The copy starts with empty length
        // caches.
        return new Curve(getSpatialInfo(), m_curveSegmentList.getCopy());
    }

    /**
     * Returns a deep copy of this Curve using the provided CoordSys to translate it into a new locational reference
     * system, if necessary. The tolerance and z-units are the same as they are in the original curve.
     *
     * @param newCoordSys the coordinate system of the copied curve
     * @return the transformed Curve
     */
    public Curve getCopy(CoordSys newCoordSys) {
        // The new SpatialInfo keeps the tolerance as a Length, so the double tolerance is
        // re-derived in the new system's units. For example, 0.04 m stays 0.04 m but becomes 0.04
        // in a metre-based system. It is built directly, not through SpatialInfo.create.
        final SpatialInfo si = new SpatialInfo(newCoordSys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
        return new Curve(si, m_curveSegmentList.getCopy(newCoordSys));
    }

    /**
     * Compute the area that this Curve encloses. Since no curves enclose area, this method will always return 0.
     *
     * @param ct The specified computation
     * @return an area instance set to the value 0.0.
     */
    public Area getArea(ComputationType ct) {
        // The zero area is always in square meters, whatever the CoordSys units are.
        return new Area(0.0, AreaUnit.SQUARE_METER, ct);
    }

    /**
     * Computes the perimeter of this Curve. As no curves enclose area, this method will always return 0.
     *
     * @param ct The specified computation
     * @return a length instance set to the value 0.0 in meters.
     */
    public Length getPerimeter(ComputationType ct) {
        // The zero perimeter is always in meters, whatever the CoordSys units are.
        return new Length(0.0, LinearUnit.METER, ct);
    }

    /**
     * Returns a Geometry that represents this Geometry in the opposite direction.
     *
     * @return the new Geometry that traverses this Geometry in the opposite direction
     */
    public Curve reverse() {
        return new Curve(getSpatialInfo(), m_curveSegmentList.reverse());
    }
}
