/*
 * Models an ellipse by the axis-aligned rectangle it is inscribed in. Center, radii, envelope, z/m
 * flags and coordinate system all come from that rectangle. Outlines, area and perimeter come from
 * a polygon approximation built by ellipsePositions. The representative point defaults to the
 * current center until one is set, and setting one requires a point inside or on the ellipse.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

/**
 * Implementation of <code>ILegacyEllipse</code>: the ellipse inscribed in an axis-aligned
 * rectangle.
 */
public class LegacyEllipse extends FeatureGeometry implements ILegacyEllipse
{
    /** Number of segments used when no segment count is given. */
    static final int DEFAULT_SEGMENT_COUNT = 72;

    /**
     * Bounding rectangle, kept by reference from the constructor. Corners are read from it on
     * every call, so no ellipse measure is cached here.
     */
    private final Rectangle m_rect;
    /**
     * Null until set or initialized; while null, getRepresentativePoint answers the current
     * center.
     */
    private DirectPosition m_representativePoint = null;

    public LegacyEllipse(Rectangle rect)
    {
        super(rect.getSpatialInfo());
        m_rect = rect;
    }

    /**
     * The positions of the ellipse inscribed in ll-ur from angle begin to angle end (degrees,
     * counter-clockwise from the positive X axis), both ends included.
     */
    static DirectPositionArray ellipsePositions(DirectPosition ll, DirectPosition ur,
            double beginDegrees, double endDegrees, int segmentCount)
    {
        // A count of zero would make the step below infinite or NaN; one segment yields just the
        // two end positions.
        if (segmentCount < 1)
            throw new GeometryRuntimeException("GeoEx_InvalidGeometry", segmentCount);
        double cx = (ll.getX() + ur.getX()) / 2.0;
        double cy = (ll.getY() + ur.getY()) / 2.0;
        double rx = (ur.getX() - ll.getX()) / 2.0;
        double ry = (ur.getY() - ll.getY()) / 2.0;
        double begin = Math.toRadians(beginDegrees);
        // Angles advance in equal steps, and the loop runs up to i == segmentCount, so both ends
        // are included and segmentCount + 1 positions result. Example: ll (0,0), ur (4,2), 0 to
        // 360 degrees and 4 segments give center (2,1), radii 2 and 1, a step of 90 degrees, and
        // positions (4,1), (2,2), (0,1), (2,0), (4,1), up to rounding.
        double step = Math.toRadians(endDegrees - beginDegrees) / segmentCount;
        DirectPositionArray dpa = new DirectPositionArray(segmentCount + 1);
        for (int i = 0; i <= segmentCount; i++)
        {
            double t = begin + i * step;
            dpa.add(cx + rx * Math.cos(t), cy + ry * Math.sin(t));
        }
        return dpa;
    }

    static Length half(Length len)
    {
        // Keeps the unit and computation type and halves only the value, so a width of 10 km gives
        // a radius of 5 km.
        return new Length(len.getValue() / 2.0, len.getUnit(), len.getComputationType());
    }

    public DirectPosition getCenter()
    {
        return m_rect.getEnvelope().getCenter();
    }

    public DirectPosition getLowerLeft()
    {
        return m_rect.getLowerLeft();
    }

    public DirectPosition getUpperRight()
    {
        return m_rect.getUpperRight();
    }

    public Length getXRadius()
    {
        // The width is measured in the computation type GeometryUtilities picks as default for
        // this coordinate system, not as the plain coordinate difference that contains uses.
        return half(m_rect.getWidth(GeometryUtilities.getDefaultComputationType(getCoordSys())));
    }

    public Length getYRadius()
    {
        return half(m_rect.getHeight(GeometryUtilities.getDefaultComputationType(getCoordSys())));
    }

    public LineString asLineString()
    {
        return asLineString(DEFAULT_SEGMENT_COUNT);
    }

    public LineString asLineString(int segmentCount)
    {
        // Sweeps the full circle counter-clockwise. In floating point the sine of 360 degrees is
        // not exactly zero, which is why the end position is overwritten next.
        DirectPositionArray dpa = ellipsePositions(m_rect.getLowerLeft(), m_rect.getUpperRight(), 0.0, 360.0, segmentCount);
        // The last position closes the ring exactly on the first one.
        dpa.set(segmentCount, dpa.getDirectPosition(0, new DirectPosition()));
        return new LineString(getSpatialInfo(), dpa);
    }

    public MultiPolygon asMultiPolygon()
    {
        return asMultiPolygon(DEFAULT_SEGMENT_COUNT);
    }

    public MultiPolygon asMultiPolygon(int segmentCount)
    {
        // Area and perimeter are taken from this polygon, so with the default 72 segments they
        // approximate the true ellipse rather than equal it.
        return new MultiPolygon(getSpatialInfo(), asLineString(segmentCount));
    }

    public LegacyEllipse getCopy()
    {
        // The copy is built on a copied rectangle and starts with no representative point, so it
        // reports its center.
        return new LegacyEllipse(m_rect.getCopy());
    }

    public LegacyEllipse getCopy(CoordSys coordSys)
    {
        // Copies the rectangle into the other coordinate system and inscribes a new ellipse in the
        // copied corners.
        return new LegacyEllipse(m_rect.getCopy(coordSys));
    }

    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        return m_representativePoint == null ? getCenter() : m_representativePoint.getCopy();
    }

    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        if (!contains(dp))
            throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
        m_representativePoint = dp.getCopy();
    }

    public void initializeRepresentativePoint()
    {
        m_representativePoint = getCenter();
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
        return 2;
    }

    public Envelope getEnvelope()
    {
        return m_rect.getEnvelope();
    }

    public boolean isEmpty()
    {
        return false;
    }

    public GeometryType getType()
    {
        return GeometryType.ELLIPSE;
    }

    public boolean contains(DirectPosition dp)
    {
        // Inside or on the ellipse: ((x-cx)/rx)^2 + ((y-cy)/ry)^2 <= 1.
        DirectPosition ll = m_rect.getLowerLeft();
        DirectPosition ur = m_rect.getUpperRight();
        double rx = (ur.getX() - ll.getX()) / 2.0;
        double ry = (ur.getY() - ll.getY()) / 2.0;
        // A rectangle of zero width or height would make the divisions below by zero, so
        // containment falls back to the flat rectangle.
        if (rx == 0.0 || ry == 0.0)
            return m_rect.contains(dp);
        double dx = (dp.getX() - (ll.getX() + rx)) / rx;
        double dy = (dp.getY() - (ll.getY() + ry)) / ry;
        // Example: ll (0,0) and ur (4,2) give radii 2 and 1. The point (3,1.5) gives 0.25 + 0.25 =
        // 0.5 and is inside; the corner (4,2) gives 1 + 1 = 2 and is outside.
        return dx * dx + dy * dy <= 1.0;
    }

    public Area getArea(ComputationType ct)
    {
        // Uses the default 72-segment polygon, so the value is that polygon's area in the given
        // computation type.
        return asMultiPolygon().getArea(ct);
    }

    public Length getPerimeter(ComputationType ct)
    {
        return asMultiPolygon().getPerimeter(ct);
    }
}
