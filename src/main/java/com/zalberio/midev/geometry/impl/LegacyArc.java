/*
 * Models an arc of the ellipse inscribed in a rectangle, swept from the begin angle through
 * increasing degrees to the end angle. The begin and end positions, the midpoint used as the
 * representative point, and the line string approximations all come from
 * LegacyEllipse.ellipsePositions applied to the rectangle's lower-left and upper-right corners.
 * The envelope and the Z and M flags are delegated to the rectangle. Containment, area and
 * perimeter are computed on a freshly built segmented line string. The representative point is
 * computed lazily and cached.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

/**
 * Implementation of <code>ILegacyArc</code>: a part of the ellipse inscribed in a rectangle,
 * running counter-clockwise from the begin angle to the end angle. Its envelope is the rectangle
 * of the whole ellipse.
 */
public class LegacyArc extends FeatureGeometry implements ILegacyArc
{
    /**
     * Stored as passed in; getRectangle and both getCopy methods hand out copies of it instead.
     */
    private final Rectangle m_rect;
    private final Angle m_begin;
    private final Angle m_end;
    /**
     * Stays null until getRepresentativePoint, initializeRepresentativePoint or
     * setRepresentativePoint fills it; getCopy does not carry it over, so a copy computes its own.
     */
    private DirectPosition m_representativePoint = null;

    public LegacyArc(Rectangle rect, Angle begin, Angle end)
    {
        super(rect.getSpatialInfo());
        m_rect = rect;
        m_begin = begin;
        m_end = end;
    }

    /** The swept angles in degrees; the end is moved past the begin when it lies before it. */
    private double beginDegrees()
    {
        return m_begin.getValue(AngularUnit.DEGREE);
    }

    /**
     * Adds 360 until the end lies strictly past the begin. For example, begin 350 and end 10 give
     * 370, a 20 degree sweep; equal angles such as 30 and 30 give 390, a full turn.
     */
    private double endDegrees()
    {
        double end = m_end.getValue(AngularUnit.DEGREE);
        while (end <= beginDegrees())
            end += 360.0;
        return end;
    }

    public Rectangle getRectangle()
    {
        return m_rect.getCopy();
    }

    public Angle getBeginAngle()
    {
        return m_begin;
    }

    public Angle getEndAngle()
    {
        return m_end;
    }

    public DirectPosition getCenter()
    {
        return m_rect.getEnvelope().getCenter();
    }

    public DirectPosition getBeginPosition()
    {
        // A zero-length sweep at the begin angle with one segment; only position 0 of the
        // resulting list is read.
        return LegacyEllipse.ellipsePositions(m_rect.getLowerLeft(), m_rect.getUpperRight(),
                beginDegrees(), beginDegrees(), 1).getDirectPosition(0, new DirectPosition());
    }

    public DirectPosition getEndPosition()
    {
        return LegacyEllipse.ellipsePositions(m_rect.getLowerLeft(), m_rect.getUpperRight(),
                endDegrees(), endDegrees(), 1).getDirectPosition(0, new DirectPosition());
    }

    public Length getXRadius()
    {
        // Half the rectangle width, measured with the computation type that GeometryUtilities
        // picks for this coordinate system.
        return LegacyEllipse.half(m_rect.getWidth(GeometryUtilities.getDefaultComputationType(getCoordSys())));
    }

    public Length getYRadius()
    {
        return LegacyEllipse.half(m_rect.getHeight(GeometryUtilities.getDefaultComputationType(getCoordSys())));
    }

    public LineString asLineString()
    {
        // About one segment per 5 degrees of sweep.
        int count = (int) Math.max(2, Math.ceil((endDegrees() - beginDegrees()) / 5.0));
        // For example, a 20 degree sweep gives ceil(4) = 4 segments, a 7 degree sweep gives
        // ceil(1.4) = 2, and a 3 degree sweep is raised to the floor of 2.
        return asLineString(count);
    }

    public LineString asLineString(int segmentCount)
    {
        return new LineString(getSpatialInfo(), LegacyEllipse.ellipsePositions(m_rect.getLowerLeft(),
                m_rect.getUpperRight(), beginDegrees(), endDegrees(), segmentCount));
    }

    public MultiCurve asMultiCurve()
    {
        return new MultiCurve(getSpatialInfo(), asLineString());
    }

    public MultiCurve asMultiCurve(int segmentCount)
    {
        return new MultiCurve(getSpatialInfo(), asLineString(segmentCount));
    }

    public LegacyArc getCopy()
    {
        return new LegacyArc(m_rect.getCopy(), m_begin, m_end);
    }

    public LegacyArc getCopy(CoordSys coordSys)
    {
        return new LegacyArc(m_rect.getCopy(coordSys), m_begin, m_end);
    }

    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (m_representativePoint == null)
            initializeRepresentativePoint();
        // Returns a copy so that callers cannot change the cached point.
        return m_representativePoint.getCopy();
    }

    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        // The test runs against the segmented line string from asLineString, not against the exact
        // curve.
        if (!contains(dp))
            throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
        m_representativePoint = dp.getCopy();
    }

    public void initializeRepresentativePoint()
    {
        // The middle of the arc.
        double mid = (beginDegrees() + endDegrees()) / 2.0;
        // For example, begin 350 and end 10 (moved to 370) give a mid of 360, the 0 degree
        // direction.
        m_representativePoint = LegacyEllipse.ellipsePositions(m_rect.getLowerLeft(), m_rect.getUpperRight(),
                mid, mid, 1).getDirectPosition(0, new DirectPosition());
    }

    public boolean zSet()
    {
        return m_rect.zSet();
    }

    public boolean zAllSet()
    {
        return m_rect.zAllSet();
    }

    public boolean mSet()
    {
        return m_rect.mSet();
    }

    public boolean mAllSet()
    {
        return m_rect.mAllSet();
    }

    public int getDimension()
    {
        return 1;
    }

    public Envelope getEnvelope()
    {
        return m_rect.getEnvelope();
    }

    public boolean isEmpty()
    {
        // An arc always has a rectangle and angles, so it is never empty.
        return false;
    }

    public GeometryType getType()
    {
        return GeometryType.LEGACY_ARC;
    }

    public boolean contains(DirectPosition dp)
    {
        // Builds a new line string on every call.
        return asLineString().contains(dp);
    }

    public Area getArea(ComputationType ct)
    {
        return asMultiCurve().getArea(ct);
    }

    public Length getPerimeter(ComputationType ct)
    {
        return asMultiCurve().getPerimeter(ct);
    }
}
