/*
 * Holds an ordered chain of curve segments, each starting where the previous one ends, and answers
 * whole-chain questions by walking them in list order. Every add goes through
 * setSiblingReferences, which relinks each segment's left and right neighbour so the links always
 * match list order. The list constructor checks each segment against the last one before accepting
 * it, while the size constructor with addCurveSegment, used by reverse and the copies, skips that
 * check. The bounding envelope is built lazily, cached, and handed out as a copy.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryNotContiguousRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryUnsupportedOperationRuntimeException;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Length;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The CurveSegmentList class encapsulates a contiguous list of CurveSegments.
 */

class CurveSegmentList implements Serializable
{
    /**
     * Owned by this object; iterator() exposes it only through an unmodifiable view.
     */
    private final List<CurveSegment> m_segments;
    /**
     * Cached bounds: set directly for a single-segment list, otherwise null until the first
     * getEnvelope call fills it.
     */
    private Envelope m_envelope = null;

    CurveSegmentList(CurveSegment cs)
    {
        m_segments = new ArrayList<CurveSegment>(1);
        m_segments.add(cs);
        setSiblingReferences();
        m_envelope = cs.getEnvelope();
    }

    CurveSegmentList(List<CurveSegment> curveSegments) throws GeometryNotContiguousRuntimeException
    {
        // Rejecting an empty list means lists built here always have a segment for the start and
        // end accessors to read.
        if (curveSegments.isEmpty())
            throw new GeometryRuntimeException("GeoEx_CurveSegListEmpty");

        m_segments = new ArrayList<CurveSegment>(curveSegments.size());
        // Segments are checked in order, so a gap anywhere throws before the rest are added.
        for (CurveSegment cs : curveSegments)
            appendCurveSegment(cs);
    }

    /**
     * Starts empty, and the size is only a capacity hint; segments added later through
     * addCurveSegment get no contiguity check.
     */
    protected CurveSegmentList(int size)
    {
        m_segments = new ArrayList<CurveSegment>(size);
    }

    protected void addCurveSegment(CurveSegment cs)
    {
        m_segments.add(cs);
        setSiblingReferences();
    }

    private void appendCurveSegment(CurveSegment cs) throws GeometryNotContiguousRuntimeException
    {
        // The first segment is accepted unchecked; each later one must continue from the current
        // last, and the exception reports the new start against the previous end.
        if (!m_segments.isEmpty() && !getCurveSegment(size() - 1).isContiguousTo(cs))
            throw new GeometryNotContiguousRuntimeException("GeoEx_CurveSegNotContiguous", cs.getStartPosition(), getCurveSegment(size() - 1).getEndPosition());

        m_segments.add(cs);
        // Relinks the whole list from the first segment, not just the new tail.
        setSiblingReferences();
    }

    protected void setSiblingReferences()
    {
        if (m_segments.isEmpty())
            return;

        // link all the curve segments together.
        Iterator<CurveSegment> iter = m_segments.iterator();
        // For A, B, C this leaves A with no left neighbour and B to its right, B between A and C,
        // and C with no right neighbour.
        CurveSegment left = iter.next();
        left.setLeftSibling(null);     // the first segment has no left sibling.
        left.setRightSibling(null);    // in case calling this method twice.
        while (iter.hasNext())
        {
            CurveSegment right = iter.next();
            left.setRightSibling(right);
            right.setLeftSibling(left);
            // Clears any stale right link on the segment that is currently last.
            right.setRightSibling(null);   // cleared until a following segment is linked.
            left = right;
        }
    }

    CurveSegment getStartCurveSegment()
    {
        return getCurveSegment(0);
    }

    CurveSegment getEndCurveSegment()
    {
        return getCurveSegment(size() - 1);
    }

    CurveSegment getCurveSegment(int index)
    {
        return m_segments.get(index);
    }

    DirectPosition getStartPosition()
    {
        return getCurveSegment(0).getStartPosition();
    }

    DirectPosition getEndPosition()
    {
        return getCurveSegment(size() - 1).getEndPosition();
    }

    public boolean isLinear()
    {
        // Stops at the first non-linear segment; an empty list reports false.
        boolean bLinear = false;
        for (CurveSegment segment : m_segments)
        {
            bLinear = segment.isLinear();
            if (!bLinear)
                break;
        }
        return bLinear;
    }

    public boolean isClosed()
    {
        boolean ret = false;

        switch (size())
        {
            case 0:
                ret = false;
                break;
            case 1:
            {
                CurveSegment cs = getStartCurveSegment();
                // A lone segment is closed only if its own end meets its own start.
                ret = cs.isContiguousTo(cs);               // check if this is a degenerate curve segment
                break;
            }
            default:
            {
                CurveSegment end = getEndCurveSegment();
                // With several segments, the last one must lead back into the first.
                ret = end.isContiguousTo(getStartCurveSegment());
                break;
            }
        }

        return ret;
    }

    public boolean zSet()
    {
        boolean bSet = false;

        Iterator<CurveSegment> iter = m_segments.iterator();
        // True as soon as any segment has z values; false for an empty list.
        while (iter.hasNext() && !bSet)
            bSet = iter.next().zSet();

        return bSet;
    }

    public boolean zAllSet()
    {
        // Unlike zSet, every segment must qualify, and an empty list fails.
        boolean bAllSet = size() > 0;     // the list must have at least one segment.

        Iterator<CurveSegment> iter = m_segments.iterator();
        while (iter.hasNext() && bAllSet)
        {
            CurveSegment segment = iter.next();
            bAllSet = segment.zAllSet();
        }

        return bAllSet;
    }

    public boolean mSet()
    {
        boolean bSet = false;

        Iterator<CurveSegment> iter = m_segments.iterator();
        while (iter.hasNext() && !bSet)
            bSet = iter.next().mSet();

        return bSet;
    }

    public boolean mAllSet()
    {
        boolean bAllSet = size() > 0;     // the list must have at least one segment.

        Iterator<CurveSegment> iter = m_segments.iterator();
        while (iter.hasNext() && bAllSet)
        {
            CurveSegment segment = iter.next();
            bAllSet = segment.mAllSet();
        }

        return bAllSet;
    }

    /**
     * Needs at least one segment, since iter.next() on an empty list throws
     * NoSuchElementException.
     */
    public Envelope getEnvelope()
    {
        if (m_envelope == null)
        {
            Iterator<CurveSegment> iter = m_segments.iterator();
            // Starts from a copy so that extending it leaves the first segment's own envelope
            // unchanged.
            m_envelope = new Envelope(iter.next().getEnvelope());
            while (iter.hasNext())
                m_envelope.extend(iter.next().getEnvelope());
        }
        // Returns a copy so callers cannot alter the cache.
        return m_envelope.getCopy();
    }

    Iterator<CurveSegment> iterator()
    {
        // Calling remove through this iterator throws UnsupportedOperationException, but the
        // segments themselves stay mutable.
        return Collections.unmodifiableCollection(m_segments).iterator();
    }

    public boolean contains(DirectPosition dp)
    {
        boolean bContains = false;

        Iterator<CurveSegment> iter = m_segments.iterator();
        // Stops at the first segment that contains the position.
        while (iter.hasNext() && !bContains)
            bContains = iter.next().contains(dp);

        return bContains;
    }

    public int size()
    {
        return m_segments.size();
    }


    public CurveSegmentList reverse()
    {
        CurveSegmentList csl = new CurveSegmentList(this.size());
        // Walks from the last segment to the first and reverses each one, so A, B, C becomes
        // reversed C, B, A and still joins end to start.
        for(int k = this.size() - 1; k >= 0; k--)
        {
            CurveSegment cs = getCurveSegment(k).reverse();

            csl.addCurveSegment(cs);
        }

        return csl;
    }

    public CurveSegmentList getCopy()
    {
        CurveSegmentList csl = new CurveSegmentList(this.size());

        for (CurveSegment segment : m_segments)
        {
            // Each segment is copied on its own, so the new list shares no segments with this one.
            CurveSegment cs = segment.getCopy();

            csl.addCurveSegment(cs);
        }

        return csl;
    }

    public CurveSegmentList getCopy(CoordSys csys)
    {
        CurveSegmentList csl = new CurveSegmentList(this.size());
        for (CurveSegment segment : m_segments)
        {
            // Each segment is copied into the given coordinate system.
            CurveSegment cs = segment.getCopy(csys);
            csl.addCurveSegment(cs);
        }

        return csl;
    }


    public LineString asLineString()
    {
        IDirectPositionList dpArray;

        if (size() == 1)
        {
            CurveSegment cs = getCurveSegment(0);
            // Linear segments supply their control points directly, and curved ones are first
            // converted to a line string.
            if (cs.isLinear())
                dpArray = cs.getControlPoints();
            else
                dpArray = cs.asLineString().getControlPoints();
        }
        else
        {
            dpArray = new DirectPositionArray();
            // Example: A gives p0, p1, p2; before B's p2, p3 is added, the trailing p2 is dropped,
            // which yields p0, p1, p2, p3.
            for (int k = 0; k < size(); k++)
            {
                // drop the shared end point so it is not duplicated by the next segment
                if (!dpArray.isEmpty())
                    dpArray.remove(dpArray.size() - 1);

                CurveSegment cs = getCurveSegment(k);
                if (cs.isLinear())
                    dpArray.addAll(cs.getControlPoints());
                else
                    dpArray.addAll(cs.asLineString().getControlPoints());
            }
        }

        // The result takes the first segment's spatial info.
        SpatialInfo si = getStartCurveSegment().getSpatialInfo();

        return new LineString(si, dpArray);
    }

    public LineString asLineString(Length maxSpacing, Length maxOffset)
    {
        // Always throws, whatever spacing and offset are passed.
        throw new GeometryUnsupportedOperationRuntimeException("ComEx_EmptyMessage");
    }
}
