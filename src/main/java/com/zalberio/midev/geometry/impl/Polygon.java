/*
 * Models a polygon as one outer ring plus a list of inner rings. Envelope and emptiness depend
 * only on the outer ring, while the z and m flags combine outer and inner rings. Area, perimeter
 * and containment are handed to GeometryUtilities, with area and perimeter cached per computation
 * type. Copies rebuild every ring in the target coordinate system.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of <code>IPolygon</code>.
 */
public class Polygon extends GeometryImpl implements IPolygon
{
	private final Ring m_outerRing;
	/**
	 * Assigned straight from the constructor argument without copying. The one-ring constructor
	 * supplies Collections.emptyList, which is immutable.
	 */
	private final List<Ring> m_innerRings;

	/**
	 * Lazy caches filled by getPerimeter and getArea. Nothing shown resets them.
	 */
	private Length m_sphericalPerimeter = null;
	private Length m_cartesianPerimeter = null;
	private Area m_sphericalArea = null;
	private Area m_cartesianArea = null;

	/**
	 * Constructs a <code>Polygon</code> using the given outer Ring.
	 * @param si the <code>SpatialInfo</code>
	 * @param outerRing the outer <code>Ring</code>
	 */
	public Polygon(SpatialInfo si, Ring outerRing)
	{
		// An immutable empty list stands for "no holes", so inner rings count as zero.
		this(si, outerRing, Collections.<Ring>emptyList());
	}

	/**
	 * Constructs a <code>Polygon</code> using the given outer <code>Ring</code> and the given inner <code>Ring</code>s.
	 * @param si the <code>SpatialInfo</code>
	 * @param outerRing the outer <code>Ring</code>
	 * @param innerRings the inner <code>Ring</code>s
	 */
	public Polygon(SpatialInfo si, Ring outerRing, List<Ring> innerRings)
	{
		super(si);
		m_outerRing = outerRing;
		m_innerRings = innerRings;
	}

	@Override
	public Polygon getCopy()
	{
		return getCopy(getSpatialInfo().getCoordSys());
	}

	@Override
	public Polygon getCopy(CoordSys csys)
	{
		// Every inner ring is copied into csys, and the outer ring is copied when the result is
		// built. getCopy() passes the current system, so it still copies each ring.
		final List<Ring> newInnerRings = new ArrayList<Ring>(getInteriorRingCount());
		for( Ring r : m_innerRings )
			newInnerRings.add(r.getCopy(csys));
		SpatialInfo si = getSpatialInfo();
		// Reuses the SpatialInfo when the system is unchanged. Otherwise a new one keeps z unit
		// and tolerance.
		if( !csys.equals(si.getCoordSys()) )
			si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
		return new Polygon(si, m_outerRing.getCopy(csys), newInnerRings);
	}

	@Override
	public boolean contains(DirectPosition dp)
	{
		return GeometryUtilities.contains(this, dp);
	}

	@Override
	public Area getArea(ComputationType ct)
	{
		switch( ct )
		{
		case SPHERICAL:
			// Stores the first computed result and returns it on later calls of the same type.
			return m_sphericalArea == null ? (m_sphericalArea = GeometryUtilities.area(this, ct)) : m_sphericalArea;
		case CARTESIAN:
			return m_cartesianArea == null ? (m_cartesianArea = GeometryUtilities.area(this, ct)) : m_cartesianArea;
		default:
			// Any other computation type is rejected.
			throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
		}
	}

	@Override
	public Ring getExteriorRing()
	{
		return m_outerRing;
	}

	@Override
	public Iterator<IRing> getInteriorRingIterator()
	{
		// Wraps the ring iterator to expose IRing and refuse removal.
		return new _RingIterator(m_innerRings.iterator());
	}

	private static class _RingIterator implements Iterator<IRing>
	{
		private final Iterator<Ring> m_iter;
		private _RingIterator(Iterator<Ring> iter) { m_iter = iter; }
		@Override
		public boolean hasNext() { return m_iter.hasNext(); }

		@Override
		public IRing next() { return m_iter.next(); }

		@Override
		public void remove() { throw new UnsupportedOperationException(); }
	}

	@Override
	public int getInteriorRingCount()
	{
		return m_innerRings.size();
	}

	@Override
	public Length getPerimeter(ComputationType ct)
	{
		switch( ct )
		{
		case SPHERICAL:
			return m_sphericalPerimeter == null ? (m_sphericalPerimeter = GeometryUtilities.perimeter(this, ct)) : m_sphericalPerimeter;
		case CARTESIAN:
			return m_cartesianPerimeter == null ? (m_cartesianPerimeter = GeometryUtilities.perimeter(this, ct)) : m_cartesianPerimeter;
		default:
			throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
		}
	}

	@Override
	public boolean zSet()
	{
		// Starts from the outer ring and checks inner rings only while none has z. Outer false
		// with inners false, true gives true.
		boolean bZSet = m_outerRing.zSet();
		for (final Iterator<IRing> iter = getInteriorRingIterator(); iter.hasNext() && !bZSet; bZSet = iter.next().zSet()) ;
		return bZSet;
	}

	@Override
	public boolean zAllSet()
	{
		// Starts from the outer ring and stops at the first inner ring reporting false. Outer
		// true, inner false gives false. With no inner rings, the outer ring's answer stands.
		boolean bZAllSet = m_outerRing.zAllSet();
		for (final Iterator<IRing> iter = getInteriorRingIterator(); iter.hasNext() && bZAllSet; bZAllSet = iter.next().zAllSet()) ;
		return bZAllSet;
	}

	@Override
	public boolean mSet()
	{
		// Same early-stopping "any" test as zSet, applied to m values.
		boolean bMSet = m_outerRing.mSet();
		for (final Iterator<IRing> iter = getInteriorRingIterator(); iter.hasNext() && !bMSet; bMSet = iter.next().mSet()) ;
		return bMSet;
	}

	@Override
	public boolean mAllSet()
	{
		// Same "all" test as zAllSet, applied to m values.
		boolean bMAllSet = m_outerRing.mAllSet();
		for (final Iterator<IRing> iter = getInteriorRingIterator(); iter.hasNext() && bMAllSet; bMAllSet = iter.next().mAllSet()) ;
		return bMAllSet;
	}

	@Override
	public int getDimension()
	{
		return 2;
	}

	@Override
	public Envelope getEnvelope()
	{
		// Only the outer ring is consulted; inner rings do not affect the envelope.
		return m_outerRing.getEnvelope();
	}

	@Override
	public boolean isEmpty()
	{
		// Emptiness follows the outer ring alone, whatever the inner rings hold.
		return m_outerRing.isEmpty();
	}

	@Override
	public GeometryType getType()
	{
		return GeometryType.POLYGON;
	}
}
