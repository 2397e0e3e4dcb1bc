/*
 * Wraps one DirectPosition as a zero-dimensional geometry. It is never empty, has zero area and
 * perimeter, and its envelope has that position as both corners. It is also its own representative
 * point, so the "all set" z and m answers equal the plain ones. Copies either keep the spatial
 * info or transform the position into another coordinate system.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.Code;

/**
 * Implementation of <code>IPoint</code>.
 */
public class Point extends FeatureGeometry implements IPoint
{
	private final DirectPosition m_dp;
	
	/**
	 * Constructs a Point using the given <code>DirectPosition</code>
	 * @param si the <code>SpatialInfo</code>
	 * @param dp the <code>DirectPosition</code> to use
	 */
	public Point(SpatialInfo si, DirectPosition dp)
	{
		super(si);
		// Keeps the caller's position by reference, which is why the getter returns a copy.
		m_dp = dp;
	}

	@Override
	public DirectPosition getDirectPosition()
	{
		return m_dp.getCopy();
	}

	@Override
	public Point getCopy()
	{
		// Keeps the same SpatialInfo and copies only the position.
		return new Point(getSpatialInfo(), new DirectPosition(m_dp));
	}

	@Override
	public Point getCopy(CoordSys crs)
	{
		// Always runs a coordinate transform and builds a new SpatialInfo, even when crs equals
		// the current system.
		final DirectPosition dp = new DirectPosition();
		final CoordTransform dpt = getCoordSys().createCoordTransform(crs);
		dpt.transform(m_dp, dp);
		final SpatialInfo si = new SpatialInfo(crs, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
		return new Point(si, dp);
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public DirectPosition getRepresentativePoint()
	{
		return getDirectPosition();
	}

	@Override
	public void setRepresentativePoint(DirectPosition dp)
	{
		// Only a position equal to the stored one is accepted, and nothing changes. Any other
		// position throws.
		if(!m_dp.equals(dp))
			throw new GeometryRuntimeException("GeoEx_RepPointNotContained", dp);
	}

	@Override
	public void initializeRepresentativePoint()
	{
		//don't need to initialize the representative point
	}

	@Override
	public boolean contains(DirectPosition dp)
	{
		// Uses equalsXY, while setRepresentativePoint uses equals, so the two checks may compare
		// different parts of a position.
		return m_dp.equalsXY(dp);
	}

	@Override
	public GeometryType getType()
	{
		return GeometryType.POINT;
	}

	@Override
	public MValue getM()
	{
		return m_dp.getM();
	}

	@Override
	public double getX()
	{
		return m_dp.getX();
	}

	@Override
	public double getY()
	{
		return m_dp.getY();
	}

	@Override
	public double getZ()
	{
		return m_dp.getZ();
	}

	@Override
	public boolean zSet()
	{
		return m_dp.zSet();
	}

	@Override
	public boolean zAllSet()
	{
		return zSet();
	}

	@Override
	public boolean mSet()
	{
		return m_dp.mSet();
	}

	@Override
	public boolean mAllSet()
	{
		return mSet();
	}

	@Override
	public int getDimension()
	{
		return 0;
	}

	@Override
	public Envelope getEnvelope()
	{
		return new Envelope(m_dp, m_dp, getSpatialInfo());
	}

	@Override
	public Area getArea(ComputationType ct)
	{
		// A point has no area. The zero is given in square meters and tagged with the requested
		// computation type.
		return new Area(0.0, AreaUnit.SQUARE_METER, ct);
	}

	@Override
	public Length getPerimeter(ComputationType ct)
	{
		// Likewise zero length in meters, tagged with ct.
		return new Length(0.0, LinearUnit.METER, ct);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("Point {");
		sb.append(m_dp).append(',');
		final CoordSys coordSys = getCoordSys();
		final CodeSet codes = coordSys.getCodes();
		// Prefers an "epsg" code and falls back to "mapinfo". If neither exists, code stays null
		// and StringBuilder appends "null", giving "Point {<position>,null}".
		Code code = codes.getFirstCode("epsg");
		if(code == null)
		{
			code = codes.getFirstCode("mapinfo");
		}
		sb.append(code);
		return sb.append('}').toString();
	}
}
