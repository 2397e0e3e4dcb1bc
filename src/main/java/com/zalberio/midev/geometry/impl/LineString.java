package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.CurveInterpolationType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.PointOnLine;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * The implementation of the ILineString interface.
 */
public class LineString extends CurveSegment implements ILineString
{
    // Lazy caches of distances within the line string
    private Length m_sphericalLength = null;
    private Length m_cartesianLength = null;

    /**
    * Constructs a LineString from a set of ControlPoints.
    * @param si the SpatialInfo for this geometry.
    * @param dpa the DirectPositionList used by the interpolation type.
    */
    public LineString(SpatialInfo si, IDirectPositionList dpa)
    {
        super(si, dpa);
    }

    /**
    * Constructs a LineString with a set of ControlPoints
    * and a precalculated Envelope.
    * @param spatialInfo the SpatialInfo for this geometry.
    * @param ptList the list of points.
    * @param bounds the Envelope of the DirectPositions.
    */
    public LineString(SpatialInfo spatialInfo, IDirectPositionList ptList, Envelope bounds)
    {
        super(spatialInfo, ptList, bounds);
    }

    // --- implementation of IMultiCurveSegment ---
    /**
    * {@inheritDoc}
    */
    public Length getLength(ComputationType ct)
    {
        Length len;

        switch ( ct )
        {
            case SPHERICAL:
                if (m_sphericalLength == null)
                    m_sphericalLength = GeometryUtilities.length(this, ct);
                len = m_sphericalLength;
                break;
            case CARTESIAN:
                if (m_cartesianLength == null)
                    m_cartesianLength = GeometryUtilities.length(this, ct);
                len = m_cartesianLength;
                break;
            default:
                throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
        }

        return len;
    }

    // --- implementation of FeatureGeometry's abstract methods ---
    public LineString getCopy()
    {
        return getCopy(getCoordSys());
    }

    public LineString getCopy(CoordSys csys)
    {
        SpatialInfo si = getSpatialInfo();

        DirectPositionArray dpa = new DirectPositionArray(getControlPoints());

        if (!csys.equals(getCoordSys()))
        {
            dpa.change(getCoordSys().createCoordTransform(csys));
            si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
        }

        return new LineString(si, dpa);
    }

    // --- implementation of ICurveSegment ---
    /**
    * {@inheritDoc}
    */
    public Length getStartDistance(ComputationType ct)
    {
        Length len;

        // If there is a left sibling (within this segment's multi-curve),
        // use the sibling's ending distance as this segment's starting distance.
        // Otherwise, simply return zero.
        ICurveSegment cs;
        if ((cs = getLeftSibling()) != null) {
            len = cs.getEndDistance(ct);
        } else {
            LinearUnit lu = CoordSysUtilities.getLinearUnit(getCoordSys());
            if (lu == null)
                lu = LinearUnit.METER;

            len = new Length(0.0, lu, ct);
        }

        return len;
    }

    /**
    * {@inheritDoc}
    */
    public Length getEndDistance(ComputationType ct)
    {
        LinearUnit lu = CoordSysUtilities.getLinearUnit(getCoordSys());
        if (lu == null)
            lu = LinearUnit.METER;
        double distance = getStartDistance(ct).getValue(lu);
        distance += getLength(ct).getValue(lu);
        return new Length(distance, lu, ct);
    }

    /**
    * {@inheritDoc}
    */
    public DirectPosition getPointForDistance(Length len)
    {
        return GeometryUtilities.getPointAtDistance(this, len);
    }

    /**
    * {@inheritDoc}
    * <p>Nothing to approximate.</p>
    */
    public LineString asLineString()
    {
        return new LineString(getSpatialInfo(),
                              new DirectPositionArray(getControlPoints()));
    }

    /**
    * {@inheritDoc}
    * <p>Nothing to approximate.</p>
    */
    public LineString asLineString(Length maxSpacing, Length maxOffset)
    {
        return asLineString();
    }

    /**
    * {@inheritDoc}
    */
    public LineString reverse()
    {
        return new LineString(getSpatialInfo(), getControlPoints().reverse());
    }

    // --- implementation of ICurve ---
    /**
    * {@inheritDoc}
    */
    public CurveInterpolationType getInterpolationType()
    {
        return CurveInterpolationType.LINEAR;
    }

    // --- implementation of Geometry ---
    /**
    * {@inheritDoc}
    */
    public GeometryType getType()
    {
        return GeometryType.LINE_STRING;
    }

    /**
    * Returns true.
    */
    public boolean isLinear()
    {
        return true;
    }

    /**
    * This method determines whether the specified <code>DirectPosition</code>
    * is contained within this geometry's ControlPoints.
    * @param dp the DirectPosition.
    * @return <code>true</code> if the point is on the line segment,
    * <code>false</code> otherwise.
    */
    public boolean contains(DirectPosition dp)
    {

        if (isEmpty())
        {
            return false;   // an empty geometry can't contain a direct position
        }
        IDirectPositionIterator i = getControlPoints().getDirectPositionIterator();
        DirectPosition pt = i.nextDirectPosition(new DirectPosition());

        PointOnLine pointOnLine = new PointOnLine(pt, dp, getSpatialInfo().getTolerance());

        while(i.hasNext())
        {
            i.nextDirectPosition(pt);
            if(pointOnLine.pointOnLine(pt))
                return true;
        }
        return false;
    }

    // --- implementation of IMeasurement ---
    /**
    * Returns a 0.0 square meter Area.
    */
    public Area getArea(ComputationType ct)
    {
        return new Area(0.0, AreaUnit.SQUARE_METER, ct);
    }

    /**
    * Returns a 0.0 meter Length.
    */
    public Length getPerimeter(ComputationType ct)
    {
        return new Length(0.0, LinearUnit.METER, ct);
    }
}
