/*
 * Represents a closed ring whose geometry lives in a ClosedCurveSegmentList, to which segment
 * access, envelope, Z/M metadata, linearization and start/end positions are delegated. Area and
 * perimeter are computed through GeometryUtilities and cached separately for spherical and
 * Cartesian computation, each filled on its first request and never cleared. Copies and reversal
 * build a new Ring around the list they produce, through a private constructor. Distance along the
 * ring runs from zero at the start position to the full perimeter at the end, and point lookup by
 * distance is delegated to GeometryUtilities.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryNotContiguousRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;
import java.util.List;

public class Ring extends GeometryImpl implements IRing
{
    /**
     * Sole holder of the ring's segments; every Ring method that needs geometry reads it from
     * here.
     */
    private final ClosedCurveSegmentList m_closedCurveSegmentList;
    /**
     * Lazy caches, one per computation type; null means not yet computed.
     */
    private         Length m_sphericalPerimeter = null;
    private         Length m_cartesianPerimeter = null;
    private         Area m_sphericalArea =null;
    private         Area m_cartesianArea =null;

    public Ring(SpatialInfo si, CurveSegment cs) throws GeometryNotContiguousRuntimeException
    {
        super(si);
        // Segment validation and closing are left to ClosedCurveSegmentList; this constructor
        // declares GeometryNotContiguousRuntimeException.
        m_closedCurveSegmentList = new ClosedCurveSegmentList(cs);
    }

    public Ring(SpatialInfo si, List<CurveSegment> curveSegments) throws GeometryNotContiguousRuntimeException
    {
        super(si);
        m_closedCurveSegmentList = new ClosedCurveSegmentList(curveSegments);
    }

    private Ring(SpatialInfo si, ClosedCurveSegmentList ccsl)
    {
        // Wraps an already built list, which getCopy and reverse use to avoid rebuilding from raw
        // segments.
        super(si);
        m_closedCurveSegmentList = ccsl;
    }

    public Area getArea(ComputationType ct)
    {
        Area area;
        switch (ct) {
            case SPHERICAL:
                // The assignment inside the conditional stores the first result, so a second
                // SPHERICAL call returns the stored Area without recomputing; Cartesian uses its
                // own field.
                area = m_sphericalArea==null?m_sphericalArea=GeometryUtilities.area(this,ct):m_sphericalArea;
                break;
            case CARTESIAN:
                area = m_cartesianArea==null?m_cartesianArea=GeometryUtilities.area(this,ct):m_cartesianArea;
                break;
            default:
                // Any computation type other than SPHERICAL or CARTESIAN is rejected.
                throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
        }
        return area;
    }

    public Length getPerimeter(ComputationType ct)
    {
        Length len;
        switch (ct) {
            case SPHERICAL:
                // Same caching pattern as getArea, with separate spherical and Cartesian fields.
                len = m_sphericalPerimeter==null?m_sphericalPerimeter=GeometryUtilities.perimeter(this,ct):m_sphericalPerimeter;
                break;
            case CARTESIAN:
                len = m_cartesianPerimeter==null?m_cartesianPerimeter=GeometryUtilities.perimeter(this,ct):m_cartesianPerimeter;
                break;
            default:
                throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
        }
        return len;
    }

    public int getCurveSegmentCount()
    {
        return m_closedCurveSegmentList.size();
    }

    public ICurveSegment getCurveSegment(int i)
    {
        return m_closedCurveSegmentList.getCurveSegment(i);
    }

    public Iterator<ICurveSegment> iterator()
    {
        // The wrapper presents segments as ICurveSegment and blocks removal, so callers cannot
        // change the ring through iteration.
        return new _CurveSegmentIterator(m_closedCurveSegmentList.iterator());
    }

    private static class _CurveSegmentIterator implements Iterator<ICurveSegment>
    {
        private final Iterator<CurveSegment> m_iter;

        private _CurveSegmentIterator(Iterator<CurveSegment> iter)
        {
            m_iter = iter;
        }

        public boolean hasNext()
        {
            return m_iter.hasNext();
        }

        public ICurveSegment next()
        {
            return m_iter.next();
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    public Ring getCopy()
    {
        // Copying into the ring's own coordinate system yields a plain copy.
        return getCopy(getSpatialInfo().getCoordSys());
    }

    public Ring getCopy(CoordSys csys)
    {
        SpatialInfo si = getSpatialInfo();

        // A new SpatialInfo is built only when the coordinate system changes; otherwise the
        // existing one is reused.
        if (!csys.equals(si.getCoordSys())) {
            si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
        }

        return new Ring(si, m_closedCurveSegmentList.getCopy(csys));
    }

    public Ring reverse()
    {
        // The reversed ring keeps this ring's SpatialInfo and starts with empty area and perimeter
        // caches.
        return new Ring(getSpatialInfo(), m_closedCurveSegmentList.reverse());
    }

    // GeometryImpl - Metadata
    public boolean zSet()
    {
        return m_closedCurveSegmentList.zSet();
    }

    public boolean zAllSet()
    {
        return m_closedCurveSegmentList.zAllSet();
    }

    public boolean mSet()
    {
        return m_closedCurveSegmentList.mSet();
    }

    public boolean mAllSet()
    {
        return m_closedCurveSegmentList.mAllSet();
    }

    public int getDimension()
    {
        return 2;
    }

    public Envelope getEnvelope()
    {
        return m_closedCurveSegmentList.getEnvelope();
    }


    public boolean isEmpty()
    {
        // A ring with zero segments counts as empty.
        return m_closedCurveSegmentList.size() == 0;
    }

    public GeometryType getType()
    {
        return GeometryType.RING;
    }

    public boolean contains(DirectPosition dp)
    {
        return GeometryUtilities.contains(this, dp);
    }

    public LineString asLineString()
    {
        return m_closedCurveSegmentList.asLineString();
    }

    public LineString asLineString(Length maxSpacing, Length maxOffset)
    {
        return m_closedCurveSegmentList.asLineString(maxSpacing, maxOffset);
    }


    public DirectPosition getStartPosition()
    {
        return m_closedCurveSegmentList.getStartPosition();
    }

    public DirectPosition getEndPosition()
    {
        return m_closedCurveSegmentList.getEndPosition();
    }

    public boolean isLinear()
    {
        return m_closedCurveSegmentList.isLinear();
    }

    public Length getStartDistance(ComputationType ct)
    {
        // Start distance is zero in the coordinate system's linear unit, with meters used when
        // that unit is null.
        LinearUnit lu = CoordSysUtilities.getLinearUnit(getCoordSys());

        if (lu == null) {
            lu = LinearUnit.METER;
        }

        return new Length(0.0, lu, ct);
    }

    public Length getEndDistance(ComputationType ct)
    {
        // A ring is traversed completely from start to end, so the end distance equals the
        // perimeter for the same computation type, and it reuses that cache.
        return getPerimeter(ct);
    }

    public DirectPosition getPointForDistance(Length len)
    {
        // Resolving the distance to a position along the segments is left entirely to
        // GeometryUtilities.
        return GeometryUtilities.getPointAtDistance(this, len);
    }
}
