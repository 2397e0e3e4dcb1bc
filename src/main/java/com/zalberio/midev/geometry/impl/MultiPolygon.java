/*
 * Groups polygons into one two-dimensional geometry. The z and m flags and the envelope are built
 * from the member polygons, while area, perimeter and containment are handed to GeometryUtilities.
 * The envelope, area and perimeter are worked out on first request and cached in fields that no
 * shown method clears. The polygon list is filled only by constructors. The representative point
 * may be given at construction, set later after a containment check, or computed lazily as the
 * centroid. Copies rebuild every polygon and, when the coordinate system changes, transform the
 * representative point.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryNotContiguousRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of <code>IMultiPolygon</code>.
 */
public class MultiPolygon extends FeatureGeometry implements IMultiPolygon
{
	/**
	 * Polygons are added only by the constructors, and the iterator refuses remove, so this class
	 * never changes the list after construction.
	 */
	private final List<Polygon> m_polygonList = new ArrayList<>();
	
	/**
	 * Stays null until it is supplied, set or initialized. getRepresentativePoint fills it on
	 * first use.
	 */
	private DirectPosition m_representativePoint = null;
	/**
	 * Lazily filled caches, one per computation type for perimeter and area. They are kept
	 * separately because spherical and cartesian results differ.
	 */
	private Length m_sphericalPerimeter = null;
	private Length m_cartesianPerimeter = null;
	private Area m_sphericalArea = null;
	private Area m_cartesianArea = null;
	private Envelope m_envelope = null;
		
	/**
	 * Constructs an empty <code>MultiPolygon</code> with the given <code>SpatialInfo</code>
	 * @param si the <code>SpatialInfo</code>
	 */
	public MultiPolygon(SpatialInfo si)
	{
		super(si);
	}
	/**
	 * Constructs a <code>MultiPolygon</code> using the constituent <code>CurveSegment</code>.
	 * @param si the <code>SpatialInfo</code>
	 * @param cs the <code>CurveSegment</code> to use.
	 * @throws GeometryNotContiguousRuntimeException from the construction of the <code>Ring</code>.
	 */
	public MultiPolygon(SpatialInfo si, CurveSegment cs) throws GeometryNotContiguousRuntimeException
	{
		// Builds a Ring from the segment, then a Polygon from the ring, giving a one-member
		// MultiPolygon.
		this(si, new Ring(si, cs));
	}
	/**
	 * Constructs a <code>MultiPolygon</code> using the <code>Ring</code> specified.
	 * @param si the <code>SpatialInfo</code>
	 * @param ring the <code>Ring</code> to use
	 */
	public MultiPolygon(SpatialInfo si, Ring ring)
	{
		this(si, new Polygon(si,ring));
	}
	/**
	 * Constructs a <code>MultiPolygon</code> using the <code>Polygon</code> specified.
	 * @param si the <code>SpatialInfo</code>
	 * @param poly the <code>Polygon</code> to use
	 */
	public MultiPolygon(SpatialInfo si, Polygon poly)
	{
		super(si);
		m_polygonList.add(poly);
	}
	/**
	 * Constructs a <code>MultiPolygon</code> using the the <code>List</code> of <code>Polygon</code>s.
	 * @param si the <code>SpatialInfo</code>
	 * @param polyList the <code>List</code> of <code>Polygon</code>s
	 */
	public MultiPolygon(SpatialInfo si, List<Polygon> polyList)
	{
		super(si);
		m_polygonList.addAll(polyList);
	}
	
	/**
	 * Constructs a <code>MultiPolygon</code> using the <code>List</code> of <code>Polygon</code>s and a representative point.
	 * @param si the <code>SpatialInfo</code>
	 * @param polyList the <code>List</code> of <code>Polygon</code>s
	 * @param rp a <code>DirectPosition</code> representing the representative <code>MultiPolygon</code> point.
	 */
	public MultiPolygon(SpatialInfo si, List<Polygon> polyList, DirectPosition rp)
	{
		this(si, polyList);
		// The point is kept only when the list has members. For an empty list it is dropped, so
		// the getter still throws instead of returning it.
		if (!isEmpty()) m_representativePoint = rp;
	}

	@Override
	public boolean zSet()
	{
		if (isEmpty()) return false;
		boolean bZSet = false;
		// The loop stops at the first polygon reporting z. For members answering false, true,
		// false, it stops after the second and returns true.
		for( final Iterator<IPolygon> iter = iterator(); iter.hasNext() && !bZSet; bZSet = iter.next().zSet() );
		return bZSet;
	}

	@Override
	public boolean zAllSet()
	{
		// This guard matters here: without it an empty list would skip the loop and return the
		// initial true.
		if (isEmpty()) return false;
		boolean bZAllSet = true;
		// The loop stops at the first polygon reporting false, so every member must report true
		// for the result to be true.
		for( final Iterator<IPolygon> iter = iterator(); iter.hasNext() && bZAllSet; bZAllSet = iter.next().zAllSet() );
		return bZAllSet;
	}

	@Override
	public boolean mSet()
	{
		if (isEmpty()) return false;
		boolean bMSet = false;
		for( final Iterator<IPolygon> iter = iterator(); iter.hasNext() && !bMSet; bMSet = iter.next().mSet() );
		return bMSet;
	}

	@Override
	public boolean mAllSet()
	{
		if (isEmpty()) return false;
		boolean bMAllSet = true;
		for( final Iterator<IPolygon> iter = iterator(); iter.hasNext() && bMAllSet; bMAllSet = iter.next().mAllSet() );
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
		// Built once, starting from an envelope with only spatial info and extended by each
		// member's envelope.
		if (m_envelope == null)
		{
			m_envelope = new Envelope(getSpatialInfo());
			for (IPolygon p : this)
			{
				m_envelope.extend(p.getEnvelope());
			}
		}
		// Hands out getCopy of the cache so callers don't hold the cached object itself.
		return m_envelope.getCopy();
	}

	@Override
	public boolean isEmpty()
	{
		return m_polygonList.isEmpty();
	}

	@Override
	public GeometryType getType()
	{
		return GeometryType.MULTI_POLYGON;
	}
	
	/**
	 * Returns a <code>Iterator&lt;IPolygon&gt;</code> allowing iteration over the <code>Polygon</code>s of this <code>MultiPolygon</code>
	 * @return a <code>Iterator&lt;IPolygon&gt;</code> of the underlying <code>Polygon</code>s
	 */
	@Override
	public Iterator<IPolygon> iterator()
	{
		return new _PolygonIterator(m_polygonList.iterator());
	}
	/**
	 * Exposes each Polygon as an IPolygon and blocks removal, which keeps the cached values from
	 * being bypassed through iteration.
	 */
	private static class _PolygonIterator implements Iterator<IPolygon>
	{
		private final Iterator<Polygon> m_iter;
		private _PolygonIterator(Iterator<Polygon> iter) { m_iter = iter; }
		@Override
		public boolean hasNext()
		{
			return m_iter.hasNext();
		}
		@Override
		public IPolygon next()
		{
			return m_iter.next();
		}
		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
	@Override
	public int getPolygonCount()
	{
		return m_polygonList.size();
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
			// The assignment inside the conditional stores the first result, so later calls with
			// the same type reuse it.
			return m_sphericalArea == null ? (m_sphericalArea = GeometryUtilities.area(this, ct)) : m_sphericalArea;
		case CARTESIAN:
			return m_cartesianArea == null ? (m_cartesianArea = GeometryUtilities.area(this, ct)) : m_cartesianArea;
		default:
			// Any computation type other than the two cached ones is rejected.
			throw new GeometryRuntimeException("GeoEx_InvalidComputationType", ct);
		}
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
	public MultiPolygon getCopy()
	{
		return getCopy(getSpatialInfo().getCoordSys());
	}

	@Override
	public MultiPolygon getCopy(CoordSys csys)
	{
		// Each polygon is copied into the target coordinate system. The new list is presized to
		// the member count.
		final List<Polygon> newPolyList = new ArrayList<Polygon>(getPolygonCount());
		for( Polygon p : m_polygonList )
			newPolyList.add(p.getCopy(csys));
		
		// Copied first so the in-place transform below never alters this object's point.
		final DirectPosition representativePoint = m_representativePoint == null ? null : new DirectPosition(m_representativePoint);
		
		SpatialInfo si = getSpatialInfo();
		// Same system keeps the existing SpatialInfo. Otherwise a new one keeps the z unit and
		// tolerance but uses csys.
		if( !csys.equals(si.getCoordSys()) )
		{
			si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
			if( representativePoint != null )
				getCoordSys().createCoordTransform(csys).transform(representativePoint, representativePoint);
		}
		
		// Cached envelope, area and perimeter are not carried over; the copy recomputes them on
		// demand.
		return new MultiPolygon(si, newPolyList, representativePoint);
	}

	@Override
	public DirectPosition getRepresentativePoint() throws GeometryEmptyRuntimeException
	{
		// Empty geometry has no representative point, so this throws before any lazy
		// initialization.
		if (this.isEmpty())
			throw new GeometryEmptyRuntimeException("GeoEx_RepPointGet");
		if (m_representativePoint == null)
		{
			this.initializeRepresentativePoint();
		}
		// Returns a copy so callers can't move the stored point.
		return m_representativePoint.getCopy();
	}

	@Override
	public void setRepresentativePoint(DirectPosition dp) throws GeometryRuntimeException
	{
		if (this.isEmpty())
			throw new GeometryEmptyRuntimeException("GeoEx_RepPointSet");
		// The point must lie within the multipolygon as judged by GeometryUtilities.contains, or
		// it is rejected.
		if (!this.contains(dp))
			throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
		if (m_representativePoint == null)
		{
			// Stored as a copy, so later changes to the caller's dp don't reach this geometry.
			m_representativePoint = dp.getCopy();
		}
		else
		{
			m_representativePoint.set(dp);
		}
	}

	@Override
	public void initializeRepresentativePoint() throws GeometryEmptyRuntimeException
	{
		if (this.isEmpty())
			throw new GeometryEmptyRuntimeException("GeoEx_RepPointInit");
	    // Recomputes the centroid even when a point already exists, overwriting a supplied or
	    // previously set one.
	    if (m_representativePoint == null)
	    	m_representativePoint = CentroidUtilities.calculateCentroid(this);
	    else
	    	m_representativePoint.set(CentroidUtilities.calculateCentroid(this));
	}
}
