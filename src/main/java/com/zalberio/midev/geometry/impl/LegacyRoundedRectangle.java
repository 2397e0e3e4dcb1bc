/*
 * Wraps a Rectangle built from two corners and hands every geometric question to it: envelope,
 * containment, area, perimeter, copies and the representative point. The two corner radii are
 * paper lengths carried alongside unchanged. No computation here reads them, so on the map the
 * shape behaves exactly as its rectangle.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.PaperLength;

/**
 * Implementation of <code>ILegacyRoundedRectangle</code>. The corner radii are paper lengths, so
 * they only matter when drawing; as a shape on the map it is its rectangle.
 */
public class LegacyRoundedRectangle extends FeatureGeometry implements ILegacyRoundedRectangle
{
    /**
     * No method returns this object itself; asRectangle hands out a copy.
     */
    private final Rectangle m_rect;
    /**
     * Kept as given and passed unchanged to every copy.
     */
    private final PaperLength m_cornerRadiusX;
    private final PaperLength m_cornerRadiusY;

    public LegacyRoundedRectangle(SpatialInfo si, DirectPosition ll, DirectPosition ur,
            PaperLength cornerRadiusX, PaperLength cornerRadiusY)
    {
        super(si);
        // The rectangle shares this shape's SpatialInfo, so both report the same coordinate
        // system.
        m_rect = new Rectangle(si, ll, ur);
        m_cornerRadiusX = cornerRadiusX;
        m_cornerRadiusY = cornerRadiusY;
    }

    public DirectPosition getLowerLeft()
    {
        return m_rect.getLowerLeft();
    }

    public DirectPosition getUpperRight()
    {
        return m_rect.getUpperRight();
    }

    public Length getWidth(ComputationType ct)
    {
        return m_rect.getWidth(ct);
    }

    public Length getHeight(ComputationType ct)
    {
        return m_rect.getHeight(ct);
    }

    public MultiPolygon asMultiPolygon()
    {
        return m_rect.asMultiPolygon();
    }

    public Rectangle asRectangle()
    {
        return m_rect.getCopy();
    }

    public PaperLength getCornerRadiusX()
    {
        return m_cornerRadiusX;
    }

    public PaperLength getCornerRadiusY()
    {
        return m_cornerRadiusY;
    }

    public LegacyRoundedRectangle getCopy()
    {
        // Rebuilds the rectangle from the corners, so the copy starts without any representative
        // point set on this one.
        return new LegacyRoundedRectangle(getSpatialInfo(), m_rect.getLowerLeft(), m_rect.getUpperRight(),
                m_cornerRadiusX, m_cornerRadiusY);
    }

    public LegacyRoundedRectangle getCopy(CoordSys coordSys)
    {
        // Only the rectangle is transformed; the paper-length corner radii are carried over
        // untouched.
        Rectangle r = m_rect.getCopy(coordSys);
        // Takes the transformed rectangle's SpatialInfo, not this one's, so the copy reports the
        // target coordinate system.
        return new LegacyRoundedRectangle(r.getSpatialInfo(), r.getLowerLeft(), r.getUpperRight(),
                m_cornerRadiusX, m_cornerRadiusY);
    }

    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        return m_rect.getRepresentativePoint();
    }

    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        // The containment check is the rectangle's, so a point in a corner that drawing would
        // round off is still accepted.
        m_rect.setRepresentativePoint(dp);
    }

    public void initializeRepresentativePoint()
    {
        m_rect.initializeRepresentativePoint();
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
        return GeometryType.ROUNDED_RECTANGLE;
    }

    public boolean contains(DirectPosition dp)
    {
        return m_rect.contains(dp);
    }

    public Area getArea(ComputationType ct)
    {
        // The corners are not rounded off here: area and perimeter are exactly the rectangle's.
        return m_rect.getArea(ct);
    }

    public Length getPerimeter(ComputationType ct)
    {
        return m_rect.getPerimeter(ct);
    }
}
