/*
 * Builds geometry objects tied to one SpatialInfo, either from raw coordinates or by deep-copying
 * existing geometries and reprojecting their positions from the source's SpatialInfo into the
 * factory's own. Most copy paths copy positions into a DirectPositionArray and apply a
 * DirectPositionTransform through change. Curves, rings and polygons all pass through
 * copyAndTransformCurveSegments. The dispatch methods newGeometry and newFeatureGeometry choose
 * the type-specific copy method from GeometryType, and single-item overloads usually wrap their
 * argument in a singleton list and delegate to the list version. LINE_STRING is the only curve
 * segment type handled, and the final SpatialInfo field is the factory's only state.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.AutodeskTextObject;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryNotContiguousRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUnsupportedOperationRuntimeException;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds nothing but its SpatialInfo, so results depend only on the arguments and that field; each
 * copy method reprojects from the argument's own SpatialInfo rather than assuming it matches.
 */
public final class GeometryFactory implements IGeometryFactory
{
    /**
     * SpatialInfo given to the geometries built here, and the target of every
     * DirectPositionTransform this class creates.
     */
    private final SpatialInfo m_spatialInfo;

    /**
     * Create a GeometryFactory with the supplied SpatialInfo for its use
     */
    public GeometryFactory(SpatialInfo si)
    {
        // Rejecting null here lets getCoordSys and the transform constructors use the field
        // without further checks.
        ArgumentValidator.assertNotNullReference("si", si);
        m_spatialInfo = si;
    }

    /** @inheritDoc */
    @Override
    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    /** @inheritDoc */
    @Override
    public CoordSys getCoordSys()
    {
        // Read from the SpatialInfo on each call rather than cached, so it always matches what
        // that object reports.
        return m_spatialInfo.getCoordSys();
    }

    /** @inheritDoc */
    @Override
    public boolean isTransient()
    {
        return false;
    }

    /** @inheritDoc */
    @Override
    public Point newPoint(double x, double y)
    {
        // Raw-coordinate overloads apply no transform: the values are used as given, in this
        // factory's SpatialInfo.
        return new Point(m_spatialInfo, new DirectPosition(x, y));
    }

    /** @inheritDoc */
    @Override
    public Point newPoint(double x, double y, double z)
    {
        return new Point(m_spatialInfo, new DirectPosition(x, y, z));
    }

    /** @inheritDoc */
    @Override
    public Point newPoint(double x, double y, MValue m)
    {
        return new Point(m_spatialInfo, new DirectPosition(x, y, m));
    }

    /** @inheritDoc */
    @Override
    public Point newPoint(double x, double y, double z, MValue m)
    {
        return new Point(m_spatialInfo, new DirectPosition(x, y, z, m));
    }

    /** @inheritDoc */
    @Override
    public Point newPoint(DirectPosition dp)
    {
        // The Point gets a new DirectPosition built from dp rather than dp itself.
        return new Point(m_spatialInfo, new DirectPosition(dp));
    }

    /** @inheritDoc */
    @Override
    public Point newPoint(IPoint pt)
    {
        DirectPosition dp = pt.getDirectPosition();
        // Reprojects from the source point's SpatialInfo to this factory's; dp is passed as both
        // source and destination, and the returned position is what the new Point receives.
        DirectPositionTransform dpXform = new DirectPositionTransform(pt.getSpatialInfo(), m_spatialInfo);
        dp = dpXform.transform(dp, dp);
        return new Point(m_spatialInfo, dp);
    }

    /** @inheritDoc */
    @Override
    public LineString newLineString(IDirectPositionList dpl)
    {
        // Empty input fails at once with GeoEx_LineStringEmpty, before any array is built.
        if (dpl.isEmpty())
            throw new GeometryEmptyRuntimeException("GeoEx_LineStringEmpty");

        // No transform is applied: these positions are taken to be in this factory's SpatialInfo
        // already.
        DirectPositionArray dpa = new DirectPositionArray(dpl);

        //  LineStrings must have at least two control points to represent a line
        if (dpa.size() == 1)
        {
            // Example: a list holding only (3, 4) gets a copy of that position appended, giving
            // the zero-length line (3, 4)-(3, 4); lists of two or more positions are kept
            // unchanged.
            DirectPosition dp = dpa.getDirectPosition(0, new DirectPosition());
            dpa.add(dp);
        }

        return new LineString(m_spatialInfo, dpa);
    }

    /** @inheritDoc */
    @Override
    public LineString newLineString(ILineString ls)
    {
        // Copies the source control points and reprojects them in one change call; unlike the list
        // overload, no empty check or one-point padding happens here.
        DirectPositionArray dpa = new DirectPositionArray(ls.getControlPoints());
        DirectPositionTransform dpXform = new DirectPositionTransform(ls.getSpatialInfo(), m_spatialInfo);
        dpa.change(dpXform);
        return new LineString(m_spatialInfo, dpa);
    }

    /** @inheritDoc */
    @Override
    public Curve newCurve(IDirectPositionList dplist, GeometryType gtype)
    {
        // newCurveSegment validates gtype and builds the single segment, which is then wrapped as
        // a one-segment Curve.
        CurveSegment cs = newCurveSegment(dplist, gtype);
        return new Curve(m_spatialInfo, cs);
    }

    /**
     * Allocate a new CurveSegment mapped from a DirectPositionList
     */
    private CurveSegment newCurveSegment(IDirectPositionList dplist, GeometryType gtype)
    {
        // Two failure kinds: a gtype outside ALL_CURVE_SEGMENT_TYPE is an invalid argument
        // (GeometryRuntimeException), while a valid segment type other than LINE_STRING is
        // reported as unsupported.
        if (!GeometryType.ALL_CURVE_SEGMENT_TYPE.contains(gtype))
            throw new GeometryRuntimeException("GeoEx_InvalidGeometryType", gtype);

        CurveSegment cs;

        switch (gtype)
        {
        case LINE_STRING:
            // Going through newLineString means an empty list is rejected and a one-point list is
            // padded to two positions.
            cs = newLineString(dplist);
            break;
        default:
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", gtype);
        }
        return cs;
    }

    /** @inheritDoc */
    @Override
    public Curve newCurve(ICurveSegment cseg)
    {
        //  Copy w/ transformation
        CurveSegment cs = copyAndTransformCurveSegments(Collections.singletonList(cseg).iterator()).get(0);
        // Index 0 always exists here, because copying a one-element iterator either adds exactly
        // one segment or throws.
        return new Curve(m_spatialInfo, cs);
    }

    /** @inheritDoc */
    @Override
    public Curve newCurve(List<ICurveSegment> segList) throws GeometryNotContiguousRuntimeException
    {
        // Segments are copied and reprojected in list order; an empty list gives Curve an empty
        // segment list.
        return new Curve(m_spatialInfo, copyAndTransformCurveSegments(segList.iterator()));
    }

    /** @inheritDoc */
    @Override
    public Curve newCurve(ICurve c)
    {
        //  Copy w/ transformation
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(c.iterator());
        // The source curve is iterated segment by segment, so the copy keeps its segment order.
        return new Curve(m_spatialInfo, newSegList);
    }

    /**
     * Make a copy of the iterated CurveSegments and put them in an ArrayList
     */
    private List<CurveSegment> copyAndTransformCurveSegments(Iterator<ICurveSegment> csIter)
    {
        // Shared copy path for curves, rings and polygons; returns a new list, which is empty when
        // the iterator is.
        List<CurveSegment> newSegList = new ArrayList<CurveSegment>();

        while (csIter.hasNext())
        {
            ICurveSegment cseg = csIter.next();

            DirectPositionArray dpa = new DirectPositionArray(cseg.getControlPoints());
            // Each segment is reprojected from its own SpatialInfo, so segments from different
            // SpatialInfos all end up in this factory's.
            DirectPositionTransform dpXform = new DirectPositionTransform(cseg.getSpatialInfo(), m_spatialInfo);
            dpa.change(dpXform);

            // The type is checked only after the transform; an unsupported type throws, and the
            // segments already copied are lost with the call.
            GeometryType gtype = cseg.getType();
            switch (gtype)
            {
            case LINE_STRING:
                LineString ls = new LineString(m_spatialInfo, dpa);
                newSegList.add(ls);
                break;
            default:
                throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", gtype);
            }
        }
        return newSegList;
    }

    @Override
    public MultiCurve newMultiCurve()
    {
        // Empty MultiCurve, also returned by the collection overloads when they get no input.
        return new MultiCurve(m_spatialInfo);
    }

    /** @inheritDoc */
    @Override
    public MultiCurve newMultiCurve(IDirectPositionList dpl, GeometryType gtype)
    {
        // newCurve validates gtype and pads or rejects the positions before the curve is wrapped
        // as a one-curve MultiCurve.
        Curve curve = newCurve(dpl, gtype);
        return new MultiCurve(curve.getSpatialInfo(), curve);
    }

    /** @inheritDoc */
    @Override
    public MultiCurve newMultiCurve(ICurveSegment cseg)
    {
        GeometryType gtype = cseg.getType();

        switch (gtype)
        {
        case LINE_STRING:
            {
                DirectPositionArray dpa = new DirectPositionArray(cseg.getControlPoints());

                //  LineStrings must have at least two control points to represent a line
                if (dpa.size() == 1)
                {
                    // Padding happens before the transform, so a one-point segment becomes two
                    // identical transformed positions.
                    DirectPosition dp = dpa.getDirectPosition(0, new DirectPosition());
                    dpa.add(dp);
                }

                // Reprojects from the segment's SpatialInfo, matching what
                // copyAndTransformCurveSegments does for other callers.
                DirectPositionTransform dpXform = new DirectPositionTransform(cseg.getSpatialInfo(), m_spatialInfo);
                dpa.change(dpXform);
                LineString ls = new LineString(m_spatialInfo, dpa);
                return new MultiCurve(ls.getSpatialInfo(), ls);
            }
        default:
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", gtype);
        }
    }

    /** @inheritDoc */
    @Override
    public MultiCurve newMultiCurveFromCurveSegments(Collection<? extends ICurveSegment> curveSegmentList)
    {
        // Empty input short-circuits to an empty MultiCurve. Otherwise each segment becomes its
        // own one-segment Curve, so three segments give a MultiCurve of three curves rather than
        // one joined curve.
        if (curveSegmentList.isEmpty())
            return this.newMultiCurve();

        //  Copy w/ transformation
        List<Curve> curveList = new ArrayList<Curve>(curveSegmentList.size());

        for (ICurveSegment cs : curveSegmentList)
            curveList.add(this.newCurve(cs));

        return new MultiCurve(m_spatialInfo, curveList);
    }

    /** @inheritDoc */
    @Override
    public MultiCurve newMultiCurve(ICurve curve)
    {
        // Routes through the collection overload, so one curve is copied and reprojected exactly
        // as a list member would be.
        return newMultiCurve(Collections.singletonList(curve));
    }

    /** @inheritDoc */
    @Override
    public MultiCurve newMultiCurve(Collection<? extends ICurve> curveList)
    {
        // Empty input returns an empty MultiCurve instead of building one from an empty list.
        if (curveList.isEmpty())
            return newMultiCurve();

        //  Copy w/ transformation
        List<Curve> newCurveList = new ArrayList<Curve>(curveList.size());

        for (ICurve c : curveList)
        {
            // Each curve is copied through newCurve(ICurve), which reprojects all of its segments.
            Curve curveCopy = newCurve(c);
            newCurveList.add(curveCopy);
        }

        return new MultiCurve(m_spatialInfo, newCurveList);
    }

    /** @inheritDoc */
    @Override
    public MultiCurve newMultiCurve(IMultiCurve multiCurve)
    {
        // An empty source gives a fresh empty MultiCurve and skips the representative point
        // handling below.
        if (multiCurve.isEmpty())
            return newMultiCurve();

        // The curves are gathered into a list first because the collection overload needs a
        // Collection, while the source only offers iteration.
        List<ICurve> curveList = new ArrayList<ICurve>(multiCurve.getCurveCount());

        for (ICurve c : multiCurve)
            curveList.add(c);

        MultiCurve mCurve = newMultiCurve(curveList);

        try
        {
            // Carrying over the representative point is best-effort: any Throwable from reading,
            // transforming or setting it is swallowed, and mCurve is left as newMultiCurve built
            // it.
            DirectPosition rp = multiCurve.getRepresentativePoint();
            DirectPositionTransform dpXform = new DirectPositionTransform(multiCurve.getSpatialInfo(), m_spatialInfo);
            rp = dpXform.transform(rp, rp);
            mCurve.setRepresentativePoint(rp);
        }
        catch (Throwable e)
        {
            // ignore
        }

        return mCurve;
    }

    //======================================================================
    // FeatureGeometry

    /** @inheritDoc */
    @Override
    public IFeatureGeometry newFeatureGeometry(IGeometry geom)
    {
        IFeatureGeometry fg;
        GeometryType gtype = geom.getType();

        // Order of checks sets the result kind: feature types are copied as what they are, curve
        // segments and curves become a MultiCurve, and rings and polygons become a MultiPolygon.
        // For example, a Ring input yields a one-polygon MultiPolygon.
        if (GeometryType.ALL_FEATURE_GEOMETRY_TYPE.contains(gtype))
        {
            fg = newFeatureGeometry((IFeatureGeometry) geom);
        }
        else if (GeometryType.ALL_CURVE_SEGMENT_TYPE.contains(gtype))
        {
            fg = newMultiCurve((ICurveSegment) geom);
        }
        else if (GeometryType.CURVE == gtype)
        {
            fg = newMultiCurve((ICurve) geom);
        }
        else if (GeometryType.RING == gtype)
        {
            fg = newMultiPolygon((IRing) geom);
        }
        else if (GeometryType.POLYGON == gtype)
        {
            fg = newMultiPolygon((IPolygon) geom);
        }
        else
        {
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", gtype);
        }

        return fg;
    }

    /** @inheritDoc */
    @Override
    public IFeatureGeometry newFeatureGeometry(IFeatureGeometry fg)
    {
        IFeatureGeometry newfg;
        GeometryType fgType = fg.getType();

        // Each case casts to the interface its GeometryType names; any type without a case here
        // falls to the unsupported-operation default.
        switch (fgType)
        {
        case POINT:
            newfg = newPoint((IPoint) fg);
            break;
        case MULTI_POINT:
            newfg = newMultiPoint((IMultiPoint) fg);
            break;
        case MULTI_CURVE:
            newfg = newMultiCurve((IMultiCurve) fg);
            break;
        case MULTI_POLYGON:
            newfg = newMultiPolygon((IMultiPolygon) fg);
            break;
        case MULTI_FEATURE_GEOMETRY:
            newfg = newMultiFeatureGeometry((IMultiFeatureGeometry) fg);
            break;
        case RECTANGLE:
            newfg = newRectangle((IRectangle) fg);
            break;
        case ROUNDED_RECTANGLE:
            newfg = newRoundedRectangle((ILegacyRoundedRectangle) fg);
            break;
        case ELLIPSE:
            newfg = newEllipse((ILegacyEllipse) fg);
            break;
        case LEGACY_ARC:
            newfg = newLegacyArc((ILegacyArc) fg);
            break;
        case LEGACY_TEXT:
            newfg = newLegacyText((ILegacyText) fg);
            break;
        default:
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", fgType);
        }

        return newfg;
    }

    /** @inheritDoc */
    @Override
    public IGeometry newGeometry(IGeometry geom)
    {
        IGeometry g;
        GeometryType gtype = geom.getType();

        // Unlike newFeatureGeometry(IGeometry), non-feature inputs keep their own kind here: a
        // Ring copies to a Ring and a Polygon to a Polygon.
        if (GeometryType.ALL_FEATURE_GEOMETRY_TYPE.contains(gtype))
        {
            g = newFeatureGeometry((IFeatureGeometry) geom);
        }
        else
        {
            switch (gtype)
            {
            case LINE_STRING:
                g = newLineString((ILineString) geom);
                break;
            case CURVE:
                g = newCurve((ICurve) geom);
                break;
            case RING:
                g = newRing((IRing) geom);
                break;
            case POLYGON:
                g = newPolygon((IPolygon) geom);
                break;
            default:
                throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", gtype);
            }
        }

        return g;
    }

    //======================================================================
    // LegacyArc

    /** @inheritDoc */
    @Override
    public LegacyArc newLegacyArc(DirectPosition ll, DirectPosition ur,
            Angle begin, Angle end)
    {
        // Corners are copied with getCopy and used without transformation, in this factory's
        // SpatialInfo.
        Rectangle rect = new Rectangle(m_spatialInfo, ll.getCopy(), ur.getCopy());
        return new LegacyArc(rect, begin, end);
    }

    /**
     * Create a new LegacyArc on a copy of the rectangle transformed to this SpatialInfo.
     */
    public LegacyArc newLegacyArc(IRectangle rect, Angle begin, Angle end)
    {
        // newRectangle reprojects the rectangle's two corners; the begin and end angles are passed
        // through unchanged.
        Rectangle r = newRectangle(rect);
        return new LegacyArc(r, begin, end);
    }

    /** @inheritDoc */
    @Override
    public LegacyArc newLegacyArc(ILegacyArc larc)
    {
        // The arc is first copied into this factory's CoordSys, and only that copy's envelope
        // corners and the original's angles are reused to build the new arc.
        Envelope env = larc.getCopy(getCoordSys()).getEnvelope();
        return newLegacyArc(
                env.getLowerLeft(),
                env.getUpperRight(),
                larc.getBeginAngle(),
                larc.getEndAngle());
    }

    //======================================================================
    // LegacyText

    /** @inheritDoc */
    @Override
    public LegacyText newLegacyText(DirectPosition ll, DirectPosition ur, String text)
    {
        // The corners are used as given, without a copy or a transform.
        Rectangle rect = new Rectangle(m_spatialInfo, ll, ur);
        return new LegacyText(rect, text);
    }

    /**
     * Create a new LegacyText without angle or callout.
     */
    public LegacyText newLegacyText(IRectangle rect, String text)
    {
        // Delegates with a null angle, TextCalloutType.NONE and a null target; the null target
        // skips the callout transform in the five-argument overload.
        return newLegacyText(rect, text, null, ILegacyText.TextCalloutType.NONE, null);
    }

    /**
     * Create a new LegacyText with the given angle and no callout.
     */
    public LegacyText newLegacyText(IRectangle rect, String text, Angle angle)
    {
        // Same delegation with the given angle; the callout stays NONE with a null target.
        return newLegacyText(rect, text, angle, ILegacyText.TextCalloutType.NONE, null);
    }

    /**
     * Create a new LegacyText, transforming the rectangle and callout target to this CoordSys.
     */
    public LegacyText newLegacyText(IRectangle rect, String text, Angle angle,
            ILegacyText.TextCalloutType type, DirectPosition target)
    {
        // The rectangle is reprojected through newRectangle, using its SpatialInfo.
        Rectangle r = newRectangle(rect);
        DirectPosition newTarget = null;

        // A null target stays null and no transform is created; otherwise the target is
        // reprojected into a fresh DirectPosition.
        if (target != null)
        {
            // The source CoordSys is taken from rect, so target must be expressed in the
            // rectangle's CoordSys for the result to be correct.
            CoordTransform dpXform = rect.getCoordSys().createCoordTransform(getCoordSys());
            newTarget = dpXform.transform(target, new DirectPosition());
        }

        return new LegacyText(r, text, angle, type, newTarget);
    }

    /** @inheritDoc */
    @Override
    public ILegacyText newLegacyText(ILegacyText ltext)
    {
        // An AutodeskTextObject is returned through its own getCopy and skips the rectangle
        // rebuild and reprojection applied to other text.
        if (ltext instanceof AutodeskTextObject)
            return ltext.getCopy();
        else
            return this.newLegacyText(ltext.getRectangle(),
                    ltext.getText(),
                    ltext.getAngle(),
                    ltext.getTextCalloutType(),
                    ltext.getCalloutTarget());
    }

    //======================================================================
    // MultiFeatureGeometry

    /** @inheritDoc */
    @Override
    public MultiFeatureGeometry newMultiFeatureGeometry()
    {
        // Empty collection, used as a starting point by callers that add members later.
        return new MultiFeatureGeometry(m_spatialInfo);
    }

    /** @inheritDoc */
    @Override
    public MultiFeatureGeometry newMultiFeatureGeometry(IGeometry geom)
    {
        MultiFeatureGeometry mfg;

        // A MultiFeatureGeometry input is copied member by member. Any other geometry goes through
        // the promoting FromGeometry path, so a lone Ring becomes a one-member collection holding
        // a MultiPolygon.
        if (geom.getType() == GeometryType.MULTI_FEATURE_GEOMETRY)
            mfg = newMultiFeatureGeometry((IMultiFeatureGeometry)geom);
        else
            mfg = newMultiFeatureGeometryFromGeometry(Collections.singletonList(geom));

        return mfg;
    }

    /** @inheritDoc */
    @Override
    public MultiFeatureGeometry newMultiFeatureGeometry(IFeatureGeometry fg)
    {
        MultiFeatureGeometry mfg;

        // Non-multi feature geometries are wrapped in a singleton list and handed to the strict
        // collection overload.
        if (fg.getType() == GeometryType.MULTI_FEATURE_GEOMETRY)
            mfg = newMultiFeatureGeometry((IMultiFeatureGeometry)fg);
        else
            mfg = newMultiFeatureGeometry(Collections.singletonList(fg));

        return mfg;
    }

    /** @inheritDoc */
    @Override
    public MultiFeatureGeometry newMultiFeatureGeometry(Collection<? extends IFeatureGeometry> fgeom)
    {
        // Capacity follows the input size, but empty members are dropped, so ten inputs of which
        // two are empty give eight members.
        List<FeatureGeometry> newfgList = new ArrayList<FeatureGeometry>(fgeom.size());

        for (IFeatureGeometry fg : fgeom)
        {
            if (fg.isEmpty())
                continue;

            GeometryType gtype = fg.getType();

            // Only types in MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE are accepted; the first other
            // type fails the whole call, and the members copied so far are lost.
            if (GeometryType.MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE.contains(gtype))
            {
                // The cast relies on newFeatureGeometry returning this package's FeatureGeometry
                // implementations.
                FeatureGeometry newfg = (FeatureGeometry)newFeatureGeometry(fg);
                newfgList.add(newfg);
            }
            else
            {
                // Abstract types or wrongly subclassed types.
                throw new GeometryRuntimeException("GeoEx_InvalidGeometryType", gtype);
            }
        }

        return new MultiFeatureGeometry(m_spatialInfo, newfgList);
    }

    /** @inheritDoc */
    @Override
    public MultiFeatureGeometry newMultiFeatureGeometryFromGeometry(Collection<? extends IGeometry> geom)
    {
        List<FeatureGeometry> newfgList = new ArrayList<FeatureGeometry>(geom.size());

        for (IGeometry g : geom)
        {
            if (g.isEmpty())
                continue;

            GeometryType gtype = g.getType();
            FeatureGeometry newfg;

            // Both branches make the same call; they differ only in which type set admits the
            // geometry. Non-feature types such as rings or curve segments are promoted to multi
            // geometries there.
            if (GeometryType.MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE.contains(gtype))
            {
                newfg = (FeatureGeometry)newFeatureGeometry(g);
            }
            else if (GeometryType.ALL_NON_FEATURE_GEOMETRY_TYPE.contains(gtype))
            {
                // Not allowed in non-recursive version above
                newfg = (FeatureGeometry)newFeatureGeometry(g);
            }
            else
            {
                // Abstract types or wrongly subclassed types.
                throw new GeometryRuntimeException("GeoEx_InvalidGeometryType", gtype);
            }

            // Reached only after one of the two accepting branches, so newfg is always set at this
            // point.
            newfgList.add(newfg);
        }

        return new MultiFeatureGeometry(m_spatialInfo, newfgList);
    }

    /** @inheritDoc */
    @Override
    public MultiFeatureGeometry newMultiFeatureGeometry(IMultiFeatureGeometry mfg)
    {
        // Unlike the collection overloads, members are passed on without the empty check or the
        // content-type check.
        List<FeatureGeometry> newfg = new ArrayList<FeatureGeometry>(mfg.getFeatureGeometryCount());

        for (IFeatureGeometry fg : mfg)
            newfg.add((FeatureGeometry)newFeatureGeometry(fg));

        return new MultiFeatureGeometry(m_spatialInfo, newfg);
    }

    //======================================================================
    // MultiPoint

    /** @inheritDoc */
    @Override
    public MultiPoint newMultiPoint()
    {
        return new MultiPoint(m_spatialInfo);
    }

    /** @inheritDoc */
    @Override
    public MultiPoint newMultiPoint(DirectPosition dp)
    {
        // The position is used as given, without a copy or a transform.
        return new MultiPoint(m_spatialInfo, dp);
    }

    /** @inheritDoc */
    @Override
    public MultiPoint newMultiPoint(IDirectPositionList dpl)
    {
        // Positions are used without a transform, in this factory's SpatialInfo.
        DirectPositionArray dpa = new DirectPositionArray(dpl);
        return new MultiPoint(m_spatialInfo, dpa);
    }

    /** @inheritDoc */
    @Override
    public MultiPoint newMultiPoint(IPoint point)
    {
        DirectPosition dp = point.getDirectPosition();
        DirectPositionTransform dpXform = new DirectPositionTransform(point.getSpatialInfo(), m_spatialInfo);
        // The return value of transform is not kept; the MultiPoint receives dp, the object passed
        // as the destination.
        dpXform.transform(dp, dp);
        return new MultiPoint(m_spatialInfo, dp);
    }

    /** @inheritDoc */
    @Override
    public MultiPoint newMultiPoint(Collection<? extends IPoint> pointList)
    {
        // Returning early here keeps iter.next() below from being called on an empty collection,
        // which would throw NoSuchElementException.
        if (pointList.isEmpty())
            return this.newMultiPoint();

        DirectPositionArray dpa = new DirectPositionArray(pointList.size());

        Iterator<? extends IPoint> iter = pointList.iterator();
        IPoint point = iter.next();
        // Only the first point's SpatialInfo is read, and every gathered position is transformed
        // from it in one change call, so all points are taken to share that SpatialInfo.
        SpatialInfo si = point.getSpatialInfo();
        DirectPosition dp = point.getDirectPosition();
        dpa.add(dp);

        while (iter.hasNext())
        {
            dp = iter.next().getDirectPosition();
            dpa.add(dp);
        }

        DirectPositionTransform dpXform = new DirectPositionTransform(si, m_spatialInfo);
        dpa.change(dpXform);

        return new MultiPoint(m_spatialInfo, dpa);
    }

    /** @inheritDoc */
    @Override
    public MultiPoint newMultiPoint(IMultiPoint multiPoint)
    {
        // Copies every position, then reprojects them together from the source MultiPoint's
        // SpatialInfo.
        DirectPositionArray dpa = new DirectPositionArray(multiPoint.getPositions());
        DirectPositionTransform dpXform = new DirectPositionTransform(multiPoint.getSpatialInfo(), m_spatialInfo);
        dpa.change(dpXform);
        return new MultiPoint(m_spatialInfo, dpa);
    }

    //======================================================================
    // MultiPolygon

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon()
    {
        return new MultiPolygon(m_spatialInfo);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(IDirectPositionList dplist, GeometryType gtype)
    throws GeometryNotContiguousRuntimeException
    {
        // The positions become one ring, then a polygon without holes, then a one-polygon
        // MultiPolygon.
        Polygon poly = newPolygon(dplist, gtype);
        return new MultiPolygon(m_spatialInfo, poly);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(ICurveSegment cseg)
    throws GeometryNotContiguousRuntimeException
    {
        //  Copy w/ transformation
        Polygon poly = newPolygon(cseg);
        return new MultiPolygon(m_spatialInfo, poly);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygonFromCurveSegments(List<ICurveSegment> curveSegments)
    {
        //  Copy w/ transformation
        Polygon poly = newPolygon(curveSegments);
        return new MultiPolygon(m_spatialInfo, poly);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(ICurve curve)
    {
        // The curve's segments, reprojected, form the exterior ring of a polygon without holes.
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(curve.iterator());
        Ring newRing = new Ring(m_spatialInfo, newSegList);
        Polygon newPoly = new Polygon(m_spatialInfo, newRing);
        return new MultiPolygon(m_spatialInfo, newPoly);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(IRing ring)
    {
        Polygon poly = newPolygon(ring);
        return new MultiPolygon(m_spatialInfo, poly);
    }

    /**
     * @returns a MultiPolygon object with the same boundary as the argument rectangle.
     */
    public MultiPolygon newMultiPolygon(IRectangle rect)
    {
        // Goes through a reprojected Rectangle copy and its asMultiPolygon view.
        return this.newRectangle(rect).asMultiPolygon();
    }

    /**
     * @returns a MultiPolygon object with the same boundary as the argument rounded rectangle.
     */
    public MultiPolygon newMultiPolygon(ILegacyRoundedRectangle rrect)
    {
        // The polygon is built from the Rectangle returned by asRectangle on the reprojected
        // rounded rectangle.
        return this.newRoundedRectangle(rrect).asRectangle().asMultiPolygon();
    }

    /**
     * @returns a MultiPolygon object with the same boundary as the argument ellipse.
     */
    public MultiPolygon newMultiPolygon(ILegacyEllipse ellipse)
    {
        // The ellipse is reprojected through newEllipse before being turned into a MultiPolygon.
        return this.newEllipse(ellipse).asMultiPolygon();
    }

    /**
     * @returns a MultiCurve object representing the argument arc.
     */
    public MultiCurve newMultiCurve(ILegacyArc larc)
    {
        // The arc is rebuilt in this CoordSys through newLegacyArc before asMultiCurve is called.
        return this.newLegacyArc(larc).asMultiCurve();
    }

    /**
     * @returns a MultiPolygon object using the argument text's bounding rectangle.
     */
    public MultiPolygon newMultiPolygon(ILegacyText ltext)
    {
        // Uses the text's envelope, not its rectangle; newRectangle(Envelope) rejects an empty
        // envelope with a GeometryRuntimeException.
        Rectangle rect = newRectangle(ltext.getEnvelope());
        return rect.asMultiPolygon();
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(IPolygon poly)
    {
        Polygon newPoly = newPolygon(poly);
        return new MultiPolygon(m_spatialInfo, newPoly);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(Collection<? extends IPolygon> polys)
    {
        // Each polygon is deep-copied with its holes; an empty collection gives a MultiPolygon
        // built from an empty list.
        List<Polygon> newPolys = new ArrayList<Polygon>(polys.size());

        for (IPolygon p : polys)
            newPolys.add(newPolygon(p));

        return new MultiPolygon(m_spatialInfo, newPolys);
    }

    /** @inheritDoc */
    @Override
    public MultiPolygon newMultiPolygon(IMultiPolygon multiPoly)
    {
        // Same per-polygon copy as the collection overload, iterating the source MultiPolygon
        // directly.
        List<Polygon> newPolys = new ArrayList<Polygon>(multiPoly.getPolygonCount());

        for (IPolygon p : multiPoly)
            newPolys.add(newPolygon(p));

        return new MultiPolygon(m_spatialInfo, newPolys);
    }

    //======================================================================
    // Polygon

    /** @inheritDoc */
    @Override
    public Polygon newPolygon(IDirectPositionList dplist, GeometryType gtype)
    throws GeometryNotContiguousRuntimeException
    {
        // newRing validates gtype and builds the segment; the ring becomes the exterior of a
        // polygon without holes.
        Ring ring = newRing(dplist, gtype);
        return new Polygon(m_spatialInfo, ring);
    }

    /** @inheritDoc */
    @Override
    public Polygon newPolygon(ICurveSegment cseg)
    throws GeometryNotContiguousRuntimeException
    {
        // Single-segment input reuses the list overload through a singleton list.
        return newPolygon(Collections.singletonList(cseg));
    }

    /** @inheritDoc */
    @Override
    public Polygon newPolygon(List<ICurveSegment> curveSegments)
    throws GeometryNotContiguousRuntimeException
    {
        // Segments are copied and reprojected, then joined into one exterior ring.
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(curveSegments.iterator());
        Ring newRing = new Ring(m_spatialInfo, newSegList);
        return new Polygon(m_spatialInfo, newRing);
    }

    /** @inheritDoc */
    @Override
    public Polygon newPolygon(IRing ring)
    {
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(ring.iterator());
        Ring newRing = new Ring(m_spatialInfo, newSegList);
        return new Polygon(m_spatialInfo, newRing);
    }

    /** @inheritDoc */
    @Override
    public Polygon newPolygon(IRing outerRing, Collection<? extends IRing> innerRings)
    {
        // The exterior ring and each interior ring are copied through the shared segment path,
        // each segment reprojected from its own SpatialInfo.
        List<CurveSegment> segList = copyAndTransformCurveSegments(outerRing.iterator());
        Ring newOuterRing = new Ring(m_spatialInfo, segList);
        List<Ring> newInnerRings = new ArrayList<Ring>(innerRings.size());

        for (IRing innerRing : innerRings)
        {
            List<CurveSegment> newSegList = copyAndTransformCurveSegments(innerRing.iterator());
            newInnerRings.add(new Ring(m_spatialInfo, newSegList));
        }

        return new Polygon(m_spatialInfo, newOuterRing, newInnerRings);
    }

    /** @inheritDoc */
    @Override
    public Polygon newPolygon(IPolygon poly)
    {
        // Interior rings are collected into a list so the two-argument overload can copy them; the
        // exterior ring is passed separately.
        List<IRing> innerRings = new ArrayList<IRing>(poly.getInteriorRingCount());
        Iterator<IRing> iter = poly.getInteriorRingIterator();

        while (iter.hasNext())
            innerRings.add(iter.next());

        return newPolygon(poly.getExteriorRing(), innerRings);
    }

    //======================================================================
    // Ring

    /** @inheritDoc */
    @Override
    public Ring newRing(IDirectPositionList dplist, GeometryType gtype)
    throws GeometryNotContiguousRuntimeException
    {
        CurveSegment cs = newCurveSegment(dplist, gtype);
        // The segment was built in this factory's SpatialInfo by newCurveSegment, and the ring
        // takes its SpatialInfo from that segment.
        return new Ring(cs.getSpatialInfo(), cs);
    }

    /** @inheritDoc */
    @Override
    public Ring newRing(ICurveSegment cseg)
    throws GeometryNotContiguousRuntimeException
    {
        //  copy and transform are done in newRing(list) method
        return newRing(Collections.singletonList(cseg));
    }

    /** @inheritDoc */
    @Override
    public Ring newRing(List<ICurveSegment> segList)
    throws GeometryNotContiguousRuntimeException
    {
        // Segments are copied and reprojected in list order and become one ring.
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(segList.iterator());
        return new Ring(m_spatialInfo, newSegList);
    }

    /** @inheritDoc */
    @Override
    public Ring newRing(ICurve c)
    throws GeometryNotContiguousRuntimeException
    {
        // A curve's segments become a ring in the same order.
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(c.iterator());
        return new Ring(m_spatialInfo, newSegList);
    }

    /** @inheritDoc */
    @Override
    public Ring newRing(IRing r)
    {
        // Copies the ring's segments one by one, reprojecting each from its own SpatialInfo.
        List<CurveSegment> newSegList = copyAndTransformCurveSegments(r.iterator());
        return new Ring(m_spatialInfo, newSegList);
    }

    //======================================================================
    // Rectangle

    /** @inheritDoc */
    @Override
    public Rectangle newRectangle(DirectPosition ll, DirectPosition ur)
    {
        // Corners are copied with getCopy but not transformed.
        return new Rectangle(m_spatialInfo, ll.getCopy(), ur.getCopy());
    }

    /** @inheritDoc */
    @Override
    public Rectangle newRectangle(IRectangle rect)
    {
        // Both corners are transformed in place into the positions the getters returned, and those
        // positions are then given to the new Rectangle.
        DirectPositionTransform dpXform = new DirectPositionTransform(rect.getSpatialInfo(), m_spatialInfo);
        DirectPosition ll = rect.getLowerLeft();
        DirectPosition ur = rect.getUpperRight();
        dpXform.transform(ll, ll);
        dpXform.transform(ur, ur);
        return new Rectangle(m_spatialInfo, ll, ur);
    }

    /**
     * Create a new Rectangle object in this CoordSys and SpatialInfo from the supplied Envelope.
     *
     * @throws GeometryRuntimeException if the Envelope is empty.
     */
    public Rectangle newRectangle(Envelope env)
    throws GeometryRuntimeException
    {
        // An empty envelope has no corners to use, so it fails with GeoEx_RectangleEmptyEnvelope
        // before any transform is built.
        if (env.isEmpty())
            throw new GeometryRuntimeException("GeoEx_RectangleEmptyEnvelope");

        DirectPositionTransform dpXform = new DirectPositionTransform(env.getSpatialInfo(), this.getSpatialInfo());
        DirectPosition ell = env.getLowerLeft();
        DirectPosition eur = env.getUpperRight();
        // New positions are filled from the envelope's corners rather than reusing them, and only
        // X, Y and Z are set, so M values on the corners are not carried over.
        DirectPosition ll = new DirectPosition();
        DirectPosition ur = new DirectPosition();

        // Z is copied only when the envelope has a Z extent; for example, corners (0, 0) and (10,
        // 5) with an empty Z extent become 2D positions.
        if (env.isExtentZEmpty())
        {
            ll.setXY(ell.getX(), ell.getY());
            ur.setXY(eur.getX(), eur.getY());
        }
        else
        {
            ll.setXYZ(ell.getX(), ell.getY(), ell.getZ());
            ur.setXYZ(eur.getX(), eur.getY(), eur.getZ());
        }

        // Each corner is transformed into itself before the Rectangle is built in this factory's
        // SpatialInfo.
        dpXform.transform(ll, ll);
        dpXform.transform(ur, ur);

        return new Rectangle(m_spatialInfo, ll, ur);
    }

    //======================================================================
    // LegacyRoundedRectangle

    /** @inheritDoc */
    @Override
    public LegacyRoundedRectangle newRoundedRectangle(DirectPosition ll,
            DirectPosition ur, PaperLength cornerRadiusX, PaperLength cornerRadiusY)
    {
        // Only the corners are copied; the PaperLength corner radii are passed through unchanged.
        return new LegacyRoundedRectangle(m_spatialInfo, ll.getCopy(), ur.getCopy(), cornerRadiusX, cornerRadiusY);
    }

    /** @inheritDoc */
    @Override
    public LegacyRoundedRectangle newRoundedRectangle(ILegacyRoundedRectangle rrect)
    {
        // Only the corners are reprojected; the paper-length radii are reused as they are, and
        // newRoundedRectangle then copies the transformed corners again.
        DirectPositionTransform dpXform = new DirectPositionTransform(rrect.getSpatialInfo(), m_spatialInfo);
        DirectPosition ll = rrect.getLowerLeft();
        DirectPosition ur = rrect.getUpperRight();
        dpXform.transform(ll, ll);
        dpXform.transform(ur, ur);

        return newRoundedRectangle(ll, ur, rrect.getCornerRadiusX(),
                rrect.getCornerRadiusY());
    }

    //======================================================================
    // LegacyEllipse

    /** @inheritDoc */
    @Override
    public LegacyEllipse newEllipse(DirectPosition ll, DirectPosition ur)
    {
        // Goes through newRectangle, so the corners are copied but not transformed.
        Rectangle rect = newRectangle(ll, ur);
        return new LegacyEllipse(rect);
    }

    /** @inheritDoc */
    @Override
    public LegacyEllipse newEllipse(ILegacyEllipse e)
    {
        // The ellipse's bounding corners are reprojected in place from its SpatialInfo and become
        // the new ellipse's rectangle.
        DirectPositionTransform dpXform = new DirectPositionTransform(e.getSpatialInfo(), m_spatialInfo);
        DirectPosition ll = e.getLowerLeft();
        DirectPosition ur = e.getUpperRight();
        dpXform.transform(ll, ll);
        dpXform.transform(ur, ur);
        Rectangle rect = new Rectangle(m_spatialInfo, ll, ur);
        return new LegacyEllipse(rect);
    }
}
