/*
 * Represents a set of positions as one geometry over a position list held by reference. Iteration
 * wraps each position in a new Point, and getPositions exposes a read-only view over the same
 * list. Envelope and representative point are computed on first use and cached. The representative
 * point defaults to the centroid, and setting one demands a position equal in X and Y to a member.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Implementation of <code>IMultiPoint</code>: a list of positions in one SpatialInfo.
 */
public class MultiPoint extends FeatureGeometry implements IMultiPoint
{
    /**
     * Shared with whoever built the list; reads here always see its current contents.
     */
    private final IDirectPositionList m_dpl;
    private DirectPosition m_representativePoint = null;
    /**
     * Null until the first getEnvelope call.
     */
    private Envelope m_envelope = null;

    /**
     * Constructs an empty MultiPoint.
     */
    public MultiPoint(SpatialInfo si)
    {
        this(si, new DirectPositionArray());
    }

    /**
     * Constructs a MultiPoint holding one position.
     */
    public MultiPoint(SpatialInfo si, DirectPosition dp)
    {
        this(si, new DirectPositionArray(dp));
    }

    /**
     * Constructs a MultiPoint on the given list, which is kept by reference.
     */
    public MultiPoint(SpatialInfo si, IDirectPositionList dpl)
    {
        super(si);
        m_dpl = dpl;
    }

    public int getPointCount()
    {
        return m_dpl.size();
    }

    public IDirectPositionList getPositions()
    {
        // A view, not a copy: later changes to the underlying list show through it, but writes
        // through it throw.
        return new UnmodifiableDirectPositionArray(m_dpl);
    }

    public IDirectPositionIterator getDirectPositionIterator()
    {
        return m_dpl.getDirectPositionIterator();
    }

    public Iterator<IPoint> iterator()
    {
        return new Iterator<IPoint>()
        {
            // Index of the next position; each iterator keeps its own.
            private int m_next = 0;

            public boolean hasNext()
            {
                return m_next < m_dpl.size();
            }

            public IPoint next()
            {
                if (!hasNext())
                    throw new NoSuchElementException();
                // A fresh DirectPosition per point, so the returned Points do not share storage.
                // The size is re-read on every hasNext.
                return new Point(getSpatialInfo(), m_dpl.getDirectPosition(m_next++, new DirectPosition()));
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        };
    }

    public MultiPoint getCopy()
    {
        // Positions are copied into a new array, so the copy can change apart from this one. The
        // cached envelope is not carried over and is rebuilt on demand.
        MultiPoint mp = new MultiPoint(getSpatialInfo(), new DirectPositionArray(m_dpl));
        if (m_representativePoint != null)
            mp.m_representativePoint = m_representativePoint.getCopy();
        return mp;
    }

    public MultiPoint getCopy(CoordSys csys)
    {
        DirectPositionArray dpa = new DirectPositionArray(m_dpl);
        // Transforms the copied positions from this coordinate system to csys; this object's list
        // is untouched.
        dpa.change(getCoordSys().createCoordTransform(csys));
        SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
        // Keeps the z unit and tolerance; the representative point is not carried over.
        return new MultiPoint(si, dpa);
    }

    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointGet");
        if (m_representativePoint == null)
            initializeRepresentativePoint();
        return m_representativePoint.getCopy();
    }

    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        if (isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointSet");
        // The representative point of a multi-point must be one of its points.
        if (!contains(dp))
            throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
        m_representativePoint = dp.getCopy();
    }

    public void initializeRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointInit");
        // The centroid is stored without the membership check that setRepresentativePoint applies.
        m_representativePoint = CentroidUtilities.calculateCentroid(this);
    }

    public boolean zSet()
    {
        return m_dpl.zSet();
    }

    public boolean zAllSet()
    {
        return m_dpl.zAllSet();
    }

    public boolean mSet()
    {
        return m_dpl.mSet();
    }

    public boolean mAllSet()
    {
        return m_dpl.mAllSet();
    }

    public int getDimension()
    {
        return 0;
    }

    public Envelope getEnvelope()
    {
        if (m_envelope == null)
        {
            m_envelope = new Envelope(getSpatialInfo());
            // Built once from all positions and cached; callers receive a copy, so they cannot
            // change the cache.
            m_envelope.extend(m_dpl);
        }
        return m_envelope.getCopy();
    }

    public boolean isEmpty()
    {
        return m_dpl.isEmpty();
    }

    public GeometryType getType()
    {
        return GeometryType.MULTI_POINT;
    }

    public boolean contains(DirectPosition dp)
    {
        // Z and M are ignored, as for a single Point.
        DirectPosition p = new DirectPosition();
        // One scratch position is reused for every read. Example: a list holding (1,2) with z 5
        // contains (1,2) with any z.
        for (int i = 0; i < m_dpl.size(); i++)
            if (m_dpl.getDirectPosition(i, p).equalsXY(dp))
                return true;
        return false;
    }

    public Area getArea(ComputationType ct)
    {
        // Points have no area or length, so both are zero in fixed units, whatever ct asks for.
        return new Area(0.0, AreaUnit.SQUARE_METER, ct);
    }

    public Length getPerimeter(ComputationType ct)
    {
        return new Length(0.0, LinearUnit.METER, ct);
    }

    @Override
    public String toString()
    {
        return "MultiPoint {" + m_dpl + '}';
    }
}
