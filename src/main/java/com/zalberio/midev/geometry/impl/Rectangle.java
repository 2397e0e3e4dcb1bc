/*
 * Models an axis-aligned box by two corner positions, which the constructor always stores ordered
 * so that m_ll has the smaller x and y. Width and height are measured along the bottom and left
 * edges with GeometryUtilities.length. Area and perimeter come from a closed five-point
 * MultiPolygon built from the corners. A representative point is cached on first request,
 * defaulting to the centroid, and can be replaced by any contained position. Copies into another
 * coordinate system transform both corners and pass them back through the ordering constructor.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.Code;

public final class Rectangle extends FeatureGeometry implements IRectangle
{
    private final DirectPosition m_ll;
    private final DirectPosition m_ur;

    private DirectPosition m_representativePoint = null;

    public Rectangle(SpatialInfo si, DirectPosition ll, DirectPosition ur)
    {
        super(si);

        // Corners already in order are kept as given, and corners reversed on both axes are
        // swapped; in the mixed case each axis is sorted alone, so ll (5,1) and ur (2,4) give m_ll
        // (2,1) and m_ur (5,4).
        if (ll.getX() <= ur.getX() && ll.getY() <= ur.getY()) {
            m_ll = new DirectPosition(ll);
            m_ur = new DirectPosition(ur);
        }
        else if (ll.getX() > ur.getX() && ll.getY() > ur.getY()) {
            m_ll = new DirectPosition(ur);
            m_ur = new DirectPosition(ll);
        }
        else {
            m_ll = new DirectPosition(Math.min(ll.getX(), ur.getX()), Math.min(ll.getY(), ur.getY()));
            m_ur = new DirectPosition(Math.max(ll.getX(), ur.getX()), Math.max(ll.getY(), ur.getY()));
        }
    }

    Rectangle(Rectangle rect)
    {
        // Goes through the public constructor, so the copy's corners get the same ordering rule.
        this(rect.getSpatialInfo(), rect.getLowerLeft(), rect.getUpperRight());
    }

    public DirectPosition getLowerLeft()
    {
        return m_ll.getCopy();
    }

    public DirectPosition getUpperRight()
    {
        return m_ur.getCopy();
    }

    public Length getWidth(ComputationType ct)
    {
        // The lower-right corner shares m_ll's y, so width is measured along the bottom edge in
        // this rectangle's coordinate system.
        DirectPosition lowerRight = new DirectPosition(m_ur.getX(), m_ll.getY());
        return GeometryUtilities.length(m_ll, lowerRight, getCoordSys(), ct);
    }

    public Length getHeight(ComputationType ct)
    {
        // The upper-left corner shares m_ll's x, so height is measured along the left edge.
        DirectPosition upperLeft = new DirectPosition(m_ll.getX(), m_ur.getY());
        return GeometryUtilities.length(m_ll, upperLeft, getCoordSys(), ct);
    }

    public Area getArea(ComputationType ct)
    {
        return asMultiPolygon().getArea(ct);
    }

    public Length getPerimeter(ComputationType ct)
    {
        return asMultiPolygon().getPerimeter(ct);
    }

    public MultiPolygon asMultiPolygon()
    {
        //TODO: Need to set Z and M appropriately

        double[] xArray = {m_ll.getX(), m_ll.getX(), m_ur.getX(), m_ur.getX(), m_ll.getX()};
        // Vertices run lower-left, upper-left, upper-right, lower-right and back to lower-left,
        // and the repeated first point closes the ring.
        double[] yArray = {m_ll.getY(), m_ur.getY(), m_ur.getY(), m_ll.getY(), m_ll.getY()};

        DirectPositionArray dpa = new DirectPositionArray(xArray, yArray, xArray.length);

        LineString ls = new LineString(getSpatialInfo(), dpa);

        return new MultiPolygon(getSpatialInfo(), ls);
    }

    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        // isEmpty always returns false for a rectangle, so this branch does not throw here.
        if (isEmpty()) {
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointGet");
        }

        // Computed lazily on first read and then kept until setRepresentativePoint or
        // initializeRepresentativePoint replaces it.
        if (m_representativePoint == null) {
            initializeRepresentativePoint();
        }

        return m_representativePoint.getCopy();
    }

    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        if (isEmpty()) {
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointSet");
        }

        // A replacement point must pass the envelope containment test.
        if (!contains(dp)) {
            throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
        }

        if (m_representativePoint == null) {
            m_representativePoint = new DirectPosition(dp);
        }
        else {
            // Overwrites the cached object in place rather than allocating a new one.
            m_representativePoint.set(dp);
        }
    }

    public void initializeRepresentativePoint()
    {
        if (m_representativePoint == null) {
            // The centroid recomputation overwrites any point set earlier through
            // setRepresentativePoint.
            m_representativePoint = CentroidUtilities.calculateCentroid(this);
        }
        else {
            m_representativePoint.set(CentroidUtilities.calculateCentroid(this));
        }
    }

    // GeometryImpl - Metadata
    public boolean zSet()
    {
        // True if either corner carries Z, whereas zAllSet needs both; the M checks below follow
        // the same pattern.
        return m_ll.zSet() || m_ur.zSet();
    }

    public boolean zAllSet()
    {
        return m_ll.zSet() && m_ur.zSet();
    }

    public boolean mSet()
    {
        return m_ll.mSet() || m_ur.mSet();
    }

    public boolean mAllSet()
    {
        return m_ll.mSet() && m_ur.mSet();
    }

    public int getDimension()
    {
        return 2;
    }

    public Envelope getEnvelope()
    {
        return new Envelope(m_ll, m_ur, getSpatialInfo());
    }

    public boolean isEmpty()
    {
        return false;
    }

    public GeometryType getType()
    {
        return GeometryType.RECTANGLE;
    }

    public boolean contains(DirectPosition dp)
    {
        return getEnvelope().contains(dp);
    }

    public Rectangle getCopy()
    {
        return new Rectangle(this);
    }

    public Rectangle getCopy(CoordSys csys)
    {
        CoordTransform dpXform = getCoordSys().createCoordTransform(csys);

        // Each corner is transformed on its own; if the transform flips an axis, the constructor
        // reorders the results.
        DirectPosition ll = dpXform.transform(m_ll, new DirectPosition());
        DirectPosition ur = dpXform.transform(m_ur, new DirectPosition());

        // The new SpatialInfo keeps this rectangle's Z unit and tolerance and swaps in only the
        // target coordinate system.
        SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());

        return new Rectangle(si, ll, ur);
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("Rectangle {");
        sb.append(m_ll).append(',');
        sb.append(m_ur).append(',');

        CoordSys coordSys = getCoordSys();
        CodeSet codes = coordSys.getCodes();

        // Prefers an EPSG code and falls back to a MapInfo code; if neither exists, StringBuilder
        // appends the text "null".
        Code code = codes.getFirstCode("epsg");

        if (code == null)
        {
            code = codes.getFirstCode("mapinfo");
        }

        sb.append(code);
        return  sb.append('}').toString();
    }
}
