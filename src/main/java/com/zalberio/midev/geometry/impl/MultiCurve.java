package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The implementation of the IMultiCurve interface.
 */
public class MultiCurve extends FeatureGeometry implements IMultiCurve
{
    // --- fields ---
    private final List<Curve> m_curveList;
    private DirectPosition m_representativePoint = null;

    // Lazy caches of distances within the multi-curve
    private Length m_sphericalLength = null;
    private Length m_cartesianLength = null;

    // envelope
    private Envelope m_envelope = null;

    /**
     * Constructs an empty MultiCurve.
     *
     * @param si SpatialInfo
     */
    public MultiCurve(SpatialInfo si)
    {
        super(si);
        m_curveList = Collections.emptyList();
    }

    /**
     * The constructor.
     *
     * @param si SpatialInfo
     * @param seg curve segment
     */
    public MultiCurve(SpatialInfo si, CurveSegment seg)
    {
        this(si, new Curve(si, seg));
    }

    /**
     * The constructor.
     *
     * @param si SpatialInfo
     * @param curve curve
     */
    public MultiCurve(SpatialInfo si, Curve curve)
    {
        super(si);
        m_curveList = Collections.singletonList(curve);
    }

    /**
     * Constructs a MultiCurve in the same coordinate system as the
     * specified SpatialInfo and containing the Curves referenced by
     * the specified List.
     * @param si the SpatialInfo defining the new geometry.
     * @param curveList the List of Curves contained in this MultiCurve.
     */
    public MultiCurve(SpatialInfo si, List<Curve> curveList)
    {
        super(si);
        m_curveList = curveList;
    }

    /**
     * Constructs a MultiCurve with a representative point; the point is
     * ignored if the MultiCurve is empty.
     * @param si the SpatialInfo defining the new geometry.
     * @param curveList the List of Curves contained in this MultiCurve.
     * @param rp Representative Point
     */
    public MultiCurve(SpatialInfo si, List<Curve> curveList, DirectPosition rp)
    {
        this(si, curveList);
        if (!isEmpty())
        {
            m_representativePoint = rp;
        }
    }


    // --- implementation of IMultiCurveSegment ---
    /**
     * {@inheritDoc}
     */
    public Length getLength(ComputationType ct)
    {
        Length len;

        // Lazy calculation methods used by multi-curve methods in subsequent
        // method calls (anything dependent upon length).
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

    /**
     * {@inheritDoc}
     */
    public Iterator<ICurve> iterator()
    {
        return new _CurveIterator(m_curveList.iterator());
    }

    // --- ICurveContainer implementation ---
    private static class _CurveIterator implements Iterator<ICurve>
    {
        private final Iterator<Curve> m_iter;

        private _CurveIterator(Iterator<Curve> iter)
        {
            m_iter = iter;
        }

        public boolean hasNext()
        {
            return m_iter.hasNext();
        }

        public ICurve next()
        {
            return m_iter.next();
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    } // End of class _CurveIterator

    /**
     * {@inheritDoc}
     */
    public int getCurveCount()
    {
        return m_curveList.size();
    }

    // --- implementation of FeatureGeometry's abstract methods ---
    /**
     * {@inheritDoc}
     */
    public MultiCurve getCopy()
    {
        List<Curve> newCurveList = new ArrayList<Curve>(getCurveCount());

        for (Curve c : m_curveList)
            newCurveList.add(c.getCopy());

        MultiCurve mc;
        if (m_representativePoint == null)
            mc = new MultiCurve(getSpatialInfo(), newCurveList);
        else
            mc = new MultiCurve(getSpatialInfo(), newCurveList, m_representativePoint.getCopy());

        return mc;
    }

    /**
     * {@inheritDoc}
     */
    public MultiCurve getCopy(CoordSys csys)
    {
        List<Curve> newCurveList = new ArrayList<Curve>(getCurveCount());

        for (Curve c : m_curveList)
        {
            newCurveList.add(c.getCopy(csys));
        }

        SpatialInfo si = new SpatialInfo(csys,
                                         getSpatialInfo().getZUnit(),
                                         getSpatialInfo().getToleranceLength());

        MultiCurve mc = new MultiCurve(si, newCurveList);

        if (m_representativePoint != null)
        {
            CoordTransform dpXform = getCoordSys().createCoordTransform(csys);

            mc.m_representativePoint = dpXform.transform(m_representativePoint,
                                                         new DirectPosition());
        }

        return mc;
    }

    /**
     * {@inheritDoc}
     */
    public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointGet");
        }

        if (m_representativePoint == null)
        {
            initializeRepresentativePoint();
        }
        return m_representativePoint.getCopy();
    }

    /**
     * {@inheritDoc}
     */
    public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointSet");
        }

        if (!contains(dp))
        {
            throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
        }

        if (m_representativePoint == null)
        {
            m_representativePoint = dp.getCopy();
        }
        else
        {
            m_representativePoint.set(dp);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void initializeRepresentativePoint() throws GeometryEmptyRuntimeException
    {
        if (isEmpty())
        {
            throw new GeometryEmptyRuntimeException("GeoEx_RepPointInit");
        }

        if (m_representativePoint == null)
        {
            m_representativePoint = CentroidUtilities.calculateCentroid(this);
        }
        else
        {
            // Calculate the centroid in place
            m_representativePoint.set(CentroidUtilities.calculateCentroid(this));
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean zSet()
    {
        if (isEmpty())
        {
            return false;
        }
        boolean bZSet = false;

        for (Iterator<ICurve> iter = iterator(); iter.hasNext() && !bZSet;)
        {
            bZSet = iter.next().zSet();
        }
        return bZSet;
    }

    /**
     * {@inheritDoc}
     */
    public boolean zAllSet()
    {
        if (isEmpty())
        {
            return false;
        }
        boolean bZAllSet = true;

        for (Iterator<ICurve> iter = iterator(); iter.hasNext() && bZAllSet;)
        {
            bZAllSet = iter.next().zAllSet();
        }
        return bZAllSet;
    }

    /**
     * {@inheritDoc}
     */
    public boolean mSet()
    {
        if (isEmpty())
        {
            return false;
        }
        boolean bMSet = false;

        for (Iterator<ICurve> iter = iterator(); iter.hasNext() && !bMSet;)
        {
            bMSet = iter.next().mSet();
        }
        return bMSet;
    }

    /**
     * {@inheritDoc}
     */
    public boolean mAllSet()
    {
        if (isEmpty())
        {
            return false;
        }
        boolean bMAllSet = true;

        for (Iterator<ICurve> iter = iterator(); iter.hasNext() && bMAllSet;)
        {
            bMAllSet = iter.next().mAllSet();
        }
        return bMAllSet;
    }

    // --- implementation of Geometry ---
    /**
     * {@inheritDoc}
     */
    public int getDimension()
    {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    public Envelope getEnvelope()
    {
        if (m_envelope == null)
        {
            m_envelope = new Envelope(getSpatialInfo());

            for (ICurve c : this)
            {
                m_envelope.extend(c.getEnvelope());
            }
        }
        return m_envelope.getCopy();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmpty()
    {
        return m_curveList.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public GeometryType getType()
    {
        return GeometryType.MULTI_CURVE;
    }

    /**
     * Determines whether the specified DirectPosition is on any Curve
     * of this MultiCurve.
     * @param dp the DirectPosition to be tested.
     * @return <code>true</code> if the point is on the MultiCurve,
     * <code>false</code> otherwise.
     */
    public boolean contains(DirectPosition dp)
    {
        if (isEmpty())
        {
            return false;
        }

        boolean bContains = false;

        for (Iterator<ICurve> iter = iterator(); iter.hasNext() && ! bContains;)
            bContains = iter.next().contains(dp);

        return bContains;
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
