/*
 * Holds an ordered list of feature geometries of any types under one SpatialInfo and answers
 * geometry questions by combining its members. The private collect walks the list, recursing into
 * nested collections, to gather members of one GeometryType. getAllPoints, getAllCurves,
 * getAllPolygons, getCount and the typed iterators are all built on collect, and area and
 * perimeter come from the gathered polygons only. The representative point is taken lazily from
 * the first non-empty member and cached. An empty collection refuses every representative-point
 * call.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of <code>IMultiFeatureGeometry</code>: a collection of feature geometries of
 * mixed types in one SpatialInfo.
 */
public class MultiFeatureGeometry extends FeatureGeometry implements IMultiFeatureGeometry
{
    /**
     * Fixed after construction. The empty constructor gets an immutable list and the others a
     * private ArrayList copy; no method adds or removes members.
     */
    private final List<IFeatureGeometry> m_geometries;
    /**
     * Null until first asked for, set or initialized.
     */
    private DirectPosition m_representativePoint = null;

    /**
     * Constructs an empty MultiFeatureGeometry.
     */
    public MultiFeatureGeometry(SpatialInfo si)
    {
        super(si);
        // An immutable empty list suffices because members are never added later.
        m_geometries = Collections.emptyList();
    }

    /**
     * Constructs a MultiFeatureGeometry holding the given members, in order.
     */
    public MultiFeatureGeometry(SpatialInfo si, List<? extends IFeatureGeometry> geometries)
    {
        super(si);
        // Copies the list so later changes to the caller's list do not reach this collection; the
        // member objects themselves are shared.
        m_geometries = new ArrayList<IFeatureGeometry>(geometries);
    }

    /**
     * Constructs a MultiFeatureGeometry from its parts: points first, then multi-points,
     * multi-curves and multi-polygons.
     */
    public MultiFeatureGeometry(SpatialInfo si, List<Point> points, List<MultiPoint> multiPoints,
            List<MultiCurve> multiCurves, List<MultiPolygon> multiPolygons)
    {
        super(si);
        m_geometries = new ArrayList<IFeatureGeometry>();
        // List order, and so iteration order, is all points, then multi-points, multi-curves and
        // multi-polygons.
        m_geometries.addAll(points);
        m_geometries.addAll(multiPoints);
        m_geometries.addAll(multiCurves);
        m_geometries.addAll(multiPolygons);
    }

    public int getFeatureGeometryCount()
    {
        return m_geometries.size();
    }

    public Iterator<IFeatureGeometry> iterator()
    {
        // A read-only wrapper, so callers cannot remove members through the iterator; nested
        // collections are not flattened here.
        return Collections.unmodifiableList(m_geometries).iterator();
    }

    /**
     * Collect the members of the given type, looking into nested multi-feature geometries.
     */
    @SuppressWarnings("unchecked")
    private <T extends IFeatureGeometry> List<T> collect(GeometryType gtype, List<T> result)
    {
        for (IFeatureGeometry fg : m_geometries)
        {
            // Matching is by getType, so a nested MultiFeatureGeometry is recursed into only when
            // some other type is asked for. The cast is unchecked: a member whose reported type
            // does not match its class fails only where the element is used.
            if (fg.getType() == gtype)
                result.add((T) fg);
            else if (fg instanceof MultiFeatureGeometry)
                ((MultiFeatureGeometry) fg).collect(gtype, result);
        }
        // Filled in depth-first list order. Passing the result list in lets every recursion level
        // append to the same list.
        return result;
    }

    private GeometryFactory factory()
    {
        return new GeometryFactory(getSpatialInfo());
    }

    public IMultiPoint getAllPoints()
    {
        DirectPositionArray dpa = new DirectPositionArray();
        // Single points come before multi-point positions, so the result is not in member order
        // when the two kinds are interleaved.
        for (IPoint p : collect(GeometryType.POINT, new ArrayList<IPoint>()))
            dpa.add(p.getDirectPosition());
        for (IMultiPoint mp : collect(GeometryType.MULTI_POINT, new ArrayList<IMultiPoint>()))
            dpa.addAll(mp.getPositions());
        return new MultiPoint(getSpatialInfo(), dpa);
    }

    public IMultiCurve getAllCurves()
    {
        List<ICurve> curves = new ArrayList<ICurve>();
        // Only members typed MULTI_CURVE, found at any depth, contribute their curves.
        for (IMultiCurve mc : collect(GeometryType.MULTI_CURVE, new ArrayList<IMultiCurve>()))
            for (ICurve c : mc)
                curves.add(c);
        return factory().newMultiCurve(curves);
    }

    public IMultiPolygon getAllPolygons()
    {
        List<IPolygon> polygons = new ArrayList<IPolygon>();
        // Only MULTI_POLYGON members contribute, so ellipses and rounded rectangles in the
        // collection add nothing to area or perimeter.
        for (IMultiPolygon mp : collect(GeometryType.MULTI_POLYGON, new ArrayList<IMultiPolygon>()))
            for (IPolygon p : mp)
                polygons.add(p);
        return factory().newMultiPolygon(polygons);
    }

    public int getCount(GeometryType gtype)
    {
        // Counts matches at every depth: a nested collection adds its own members of that type
        // rather than counting as one.
        return collect(gtype, new ArrayList<IFeatureGeometry>()).size();
    }

    public Iterator<IPoint> getPointIterator()
    {
        return collect(GeometryType.POINT, new ArrayList<IPoint>()).iterator();
    }

    public Iterator<IMultiPoint> getMultiPointIterator()
    {
        return collect(GeometryType.MULTI_POINT, new ArrayList<IMultiPoint>()).iterator();
    }

    public Iterator<IMultiCurve> getMultiCurveIterator()
    {
        return collect(GeometryType.MULTI_CURVE, new ArrayList<IMultiCurve>()).iterator();
    }

    public Iterator<IMultiPolygon> getMultiPolygonIterator()
    {
        return collect(GeometryType.MULTI_POLYGON, new ArrayList<IMultiPolygon>()).iterator();
    }

    public MultiFeatureGeometry getCopy()
    {
        // Each member is copied through its own getCopy, and a cached representative point goes
        // with the copy.
        List<IFeatureGeometry> copies = new ArrayList<IFeatureGeometry>(m_geometries.size());
        for (IFeatureGeometry fg : m_geometries)
            copies.add(fg.getCopy());
        MultiFeatureGeometry mfg = new MultiFeatureGeometry(getSpatialInfo(), copies);
        if (m_representativePoint != null)
            mfg.m_representativePoint = m_representativePoint.getCopy();
        return mfg;
    }

    public MultiFeatureGeometry getCopy(CoordSys csys)
    {
        List<IFeatureGeometry> copies = new ArrayList<IFeatureGeometry>(m_geometries.size());
        for (IFeatureGeometry fg : m_geometries)
            copies.add(fg.getCopy(csys));
        // The copy keeps this z unit and tolerance but takes the target coordinate system. The
        // cached representative point is not carried over and is recomputed on demand.
        SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
        return new MultiFeatureGeometry(si, copies);
    }

    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointGet");
        // The first call computes and caches the point; every call returns a copy of the cache.
        if (m_representativePoint == null)
            initializeRepresentativePoint();
        return m_representativePoint.getCopy();
    }

    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        if (isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointSet");
        // contains is true when any member contains the point.
        if (!contains(dp))
            throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
        m_representativePoint = dp.getCopy();
    }

    public void initializeRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointInit");
        // The representative point of the first non-empty member stands for the whole collection.
        for (IFeatureGeometry fg : m_geometries)
        {
            // Empty members are skipped; isEmpty returned false above, so some member is
            // non-empty.
            if (!fg.isEmpty())
            {
                m_representativePoint = fg.getRepresentativePoint();
                return;
            }
        }
        m_representativePoint = CentroidUtilities.calculateCentroid(this);
    }

    public boolean zSet()
    {
        for (IFeatureGeometry fg : m_geometries)
            if (fg.zSet())
                return true;
        return false;
    }

    public boolean zAllSet()
    {
        for (IFeatureGeometry fg : m_geometries)
            if (!fg.zAllSet())
                return false;
        // With no members the loop finds nothing false, so this check makes an empty collection
        // answer false rather than true.
        return !m_geometries.isEmpty();
    }

    public boolean mSet()
    {
        for (IFeatureGeometry fg : m_geometries)
            if (fg.mSet())
                return true;
        return false;
    }

    public boolean mAllSet()
    {
        for (IFeatureGeometry fg : m_geometries)
            if (!fg.mAllSet())
                return false;
        return !m_geometries.isEmpty();
    }

    /**
     * @return the highest dimension of the members, or -1 when empty.
     */
    public int getDimension()
    {
        // Example: a point (dimension 0) and a multi-polygon (dimension 2) give 2.
        int dim = -1;
        for (IFeatureGeometry fg : m_geometries)
            dim = Math.max(dim, fg.getDimension());
        return dim;
    }

    public Envelope getEnvelope()
    {
        // Starts from an envelope of this SpatialInfo and grows it by each non-empty member, so an
        // empty collection returns that starting envelope.
        Envelope env = new Envelope(getSpatialInfo());
        for (IFeatureGeometry fg : m_geometries)
            if (!fg.isEmpty())
                env.extend(fg.getEnvelope());
        return env;
    }

    public boolean isEmpty()
    {
        // True both for no members and for members that are all empty.
        for (IFeatureGeometry fg : m_geometries)
            if (!fg.isEmpty())
                return false;
        return true;
    }

    public GeometryType getType()
    {
        return GeometryType.MULTI_FEATURE_GEOMETRY;
    }

    public boolean contains(DirectPosition dp)
    {
        for (IFeatureGeometry fg : m_geometries)
            if (fg.contains(dp))
                return true;
        return false;
    }

    /**
     * Only the polygons of the collection have an area.
     */
    public Area getArea(ComputationType ct)
    {
        return getAllPolygons().getArea(ct);
    }

    public Length getPerimeter(ComputationType ct)
    {
        // Like the area, this is the perimeter of the gathered multi-polygons; curves add nothing.
        return getAllPolygons().getPerimeter(ct);
    }

    @Override
    public String toString()
    {
        // Relies on the list's toString, which prints each member's toString inside brackets.
        return "MultiFeatureGeometry " + m_geometries;
    }
}
