/*
 * Represents a multi-curve stored as a record in a map file, or a single line string wrapped at
 * construction. The file-backed constructor only records where the record lies and how to decode
 * it. The first call that needs curves runs ensureInit, which reads the record through readCurves:
 * point-list headers first, then the points, each list becoming one Curve. Lengths and the
 * envelope are computed once and cached. The envelope is built from the stored integer bounds, so
 * it never causes a file read. The representative point is fixed at construction, and both setters
 * throw.
 */
package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUnsupportedOperationRuntimeException;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.FeatureGeometry;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class MapMultiCurve extends FeatureGeometry
	implements IMultiCurve
{
	private final MapFile m_mapFile;
	private final int m_position;
	private final int m_numPointLists;
	private final boolean m_shortNumPoints;
	private final boolean m_shortWithin;
	private final DirectPosition m_basePoint;
	private final DirectPosition m_representativePoint;
  private final IntRect m_mapFileBounds;
  private final AffineTransform m_integerToDoubleTransform;
  private final boolean m_hasZ;
  private final boolean m_hasM;

	/**
	 * Stays null until ensureInit loads it; the line-string constructor sets it at once, so that
	 * instance never reads from its null map file.
	 */
	private List<Curve> m_curveList = null;

	/**
	 * Per-computation-type caches filled by getLength; both stay null until first asked for.
	 */
	private Length m_sphericalLength = null;
	private Length m_cartesianLength = null;
	private Envelope m_envelope = null;

	/**
	 * Reads nothing; the position, flags, base point and transform are kept only so ensureInit can
	 * decode the record later.
	 */
	public MapMultiCurve(SpatialInfo si,
			MapFile mapFile,
			int position,
			int numPointLists,
			boolean shortNumPoints,
			boolean shortWithin,
			DirectPosition basePoint,
			DirectPosition rp,
      IntRect mapFileBounds,
      AffineTransform integerToDoubleTransform,
      boolean hasZ,
      boolean hasM
			)
	{
		super(si);
		m_representativePoint = rp;
		m_mapFile = mapFile;
		m_position = position;
		m_numPointLists = numPointLists;
		m_shortNumPoints = shortNumPoints;
		m_shortWithin = shortWithin;
		m_basePoint = basePoint;
    m_mapFileBounds = mapFileBounds;
    m_integerToDoubleTransform = integerToDoubleTransform;
    m_hasZ = hasZ;
    m_hasM = hasM;
	}

  /**
   * Z and M are reported as unset here whatever the line string holds, because zSet and mSet
   * return these flags rather than asking the curve.
   */
  public MapMultiCurve(LineString lineString, DirectPosition rp, IntRect mapFileBounds, AffineTransform integerToDoubleTransform)
  {
    super(lineString.getSpatialInfo());
    m_curveList = Collections.singletonList(
      new Curve(lineString.getSpatialInfo(), lineString));
    m_representativePoint = rp;
    m_mapFileBounds = mapFileBounds;
    m_mapFile = null;
    m_position = 0;
    m_numPointLists = 1;
    m_shortNumPoints = false;
    m_shortWithin = false;
    m_basePoint = null;
    m_integerToDoubleTransform = integerToDoubleTransform;
    m_hasZ = false;
    m_hasM = false;
  }

  // Reads the curves from the map file on first use.
  private void ensureInit()
	{
		if (m_curveList == null)
		{
			try
			{
				MapFileBlock block = new MapFileBlock(m_mapFile);
				// Positions the freshly created block at this record before any header or point is
				// decoded.
				block.readBlock(m_position);
        m_curveList = readCurves(
          getSpatialInfo(),
          block,
          m_numPointLists,
          m_shortNumPoints,
          m_shortWithin,
          m_basePoint,
          m_integerToDoubleTransform,
          m_hasZ,
          m_hasM);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Headers must be read before points, since readPoints takes the header set; indexList is
	 * filled by readPoints and then decides which point list becomes each curve.
	 */
	public static List<Curve> readCurves(
		SpatialInfo si,
		MapFileBlock block,
		int numPointLists,
		boolean shortNumPoints,
		boolean shortWithin,
		DirectPosition basePoint,
    AffineTransform integerToDoubleTransform,
    boolean hasZ,
    boolean hasM
		)
	{
		PointListInfoSet pointListInfoList;
		IDirectPositionList[] pointLists;
    int[] indexList = new int[numPointLists];
    try
    {
      pointListInfoList = PointListInfoSet.readPointListInfo(
        block,
        numPointLists,
        shortNumPoints,
        shortWithin,
        basePoint);

      pointLists = GeometryReaderUtilities.readPoints(
        block,
        pointListInfoList,
        indexList,
        shortNumPoints,
        basePoint,
        integerToDoubleTransform,
        hasZ,
        hasM);
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
    return buildCurveList(si, pointListInfoList, pointLists, indexList);
	}

	private static List<Curve> buildCurveList(
		final SpatialInfo spatialInfo,
		final PointListInfoSet pointListInfoList,
		final IDirectPositionList[] pointLists,
    final int []indexList
		)
	{
		List<Curve> result = new ArrayList<Curve>();
    // The curve count follows the header set's size, and curve i takes point list indexList[i], so
    // curves keep header order even if point lists were stored in another order.
    for(int i = 0; i < pointListInfoList.size(); i++)
    {
      result.add(new Curve(spatialInfo, new LineString(spatialInfo, pointLists[indexList[i]])));
    }
		return result;
	}

	/**
	 * Loads curves before GeometryUtilities.length walks them; each type's result is cached, so a
	 * second SPHERICAL call reuses the first value, and any other type throws.
	 */
	public Length getLength(ComputationType ct)
	{
		ensureInit();
		Length len;
		switch (ct)
		{
		case SPHERICAL:
			if (m_sphericalLength == null)
			{
				m_sphericalLength = GeometryUtilities.length(this, ct);
			}
			len = m_sphericalLength;
			break;
		case CARTESIAN:
			if (m_cartesianLength == null)
			{
				m_cartesianLength = GeometryUtilities.length(this, ct);
			}
			len = m_cartesianLength;
			break;
		default:
			throw new GeometryRuntimeException("GeoEx_InvalidComputationType", new Object[]{ct});
		}
		return len;
	}

	/**
	 * The wrapper widens Curve to ICurve and refuses remove, so callers cannot alter the cached
	 * list through iteration.
	 */
	public Iterator<ICurve> iterator()
	{
		ensureInit();
		return (new _CurveIterator(m_curveList.iterator()));
	}

	private static class _CurveIterator
		implements Iterator<ICurve>
	{
		private final Iterator<Curve> m_iter;

		private _CurveIterator(Iterator<Curve> iter)
		{
			m_iter = iter;
		}

    @Override
    public boolean hasNext()
		{
			return m_iter.hasNext();
		}

    @Override
    public ICurve next()
		{
			return m_iter.next();
		}

    @Override
    public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	public int getCurveCount()
	{
		ensureInit();
		return m_curveList.size();
	}

  /**
   * The result is a plain MultiCurve detached from the map file; every curve is copied, so changes
   * to the copy do not reach this object.
   */
  @Override
  public IMultiCurve getCopy()
  {
    ensureInit();
    List<Curve> newCurveList = new ArrayList<Curve>(getCurveCount());
    for (Curve c : m_curveList)
    {
      newCurveList.add(c.getCopy());
    }
    MultiCurve mc;
    if (m_representativePoint == null)
    {
      mc = new MultiCurve(getSpatialInfo(), newCurveList);
    }
    else
    {
      mc = new MultiCurve(getSpatialInfo(), newCurveList, m_representativePoint);
    }
    return mc;
  }

  /**
   * The new SpatialInfo keeps the Z unit and tolerance but takes csys; the representative point is
   * transformed from this geometry's coordinate system into csys, written into a new
   * DirectPosition.
   */
  @SuppressWarnings("deprecation")
  @Override
	public IMultiCurve getCopy(CoordSys csys)
	{
		ensureInit();
		List<Curve> newCurveList = new ArrayList<Curve>(getCurveCount());
		for (Curve c : m_curveList)
		{
			newCurveList.add(c.getCopy(csys));
		}
		SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
		if (m_representativePoint == null)
		{
			return new MultiCurve(si, newCurveList);
		}
		final DirectPosition transformed = getCoordSys().createCoordTransform(csys).transform(m_representativePoint, new DirectPosition());
		return new MultiCurve(si, newCurveList, transformed);
	}

	/**
	 * Returns a copy so callers cannot change the stored point.
	 */
	public DirectPosition getRepresentativePoint()
	{
		return m_representativePoint == null ? null : m_representativePoint.getCopy();
	}

	public void setRepresentativePoint(DirectPosition dp)
	{
		throw new GeometryUnsupportedOperationRuntimeException("GeoEx_RepPointSet");
	}

	public void initializeRepresentativePoint()
	{
		throw new GeometryUnsupportedOperationRuntimeException("GeoEx_RepPointSet");
	}

	public boolean zSet()
	{
		return m_hasZ;
	}

	/**
	 * True only when every curve has all Z values set; the loop stops at the first curve that does
	 * not. Because isEmpty is always false, the empty branch is never taken.
	 */
	public boolean zAllSet()
	{
		ensureInit();
		if (isEmpty())
		{
			return false;
		}
		boolean bZAllSet = true;
		Iterator<ICurve> iter = iterator();
		while (iter.hasNext() && bZAllSet)
		{
			bZAllSet = iter.next().zAllSet();
		}
		return bZAllSet;
	}

	public boolean mSet()
	{
		return m_hasM;
	}

	public boolean mAllSet()
	{
		ensureInit();
		if (isEmpty())
		{
			return false;
		}
		boolean bMAllSet = true;
		Iterator<ICurve> iter = iterator();
		while (iter.hasNext() && bMAllSet)
		{
			bMAllSet = iter.next().mAllSet();
		}
		return bMAllSet;
	}

  public int getDimension()
	{
		return 1;
	}

	/**
	 * Bounds are converted from file integer units by the transform when one is given, otherwise
	 * used as-is; the envelope is cached, and a copy is returned so the cache cannot be altered.
	 */
	public Envelope getEnvelope()
	{
		if (m_envelope == null)
		{
      DoubleRect dr = new DoubleRect(
        m_mapFileBounds.xmin,
        m_mapFileBounds.ymin,
        m_mapFileBounds.xmax,
        m_mapFileBounds.ymax);
      if (m_integerToDoubleTransform != null) 
      {
        dr = dr.getCopy(m_integerToDoubleTransform);
      }
      m_envelope = new Envelope(dr.getMinX(), dr.getMinY(), dr.getMaxX(), dr.getMaxY(), getSpatialInfo());
		}
		return m_envelope.getCopy();
	}

	public boolean isEmpty()
	{
		return false; // by definition, we won't create a map multi-curve with no points
	}

	public GeometryType getType()
	{
		return GeometryType.MULTI_CURVE;
	}

  /**
   * True if any curve contains the position; checking stops at the first match.
   */
  public boolean contains(DirectPosition dp)
	{
		ensureInit();
		if (isEmpty())
		{
			return false;
		}

		boolean bContains = false;
		Iterator<ICurve> iter = iterator();
		while (iter.hasNext() && (!bContains))
		{
			bContains = iter.next().contains(dp);
		}
		return bContains;
	}

  /**
   * A multi-curve encloses nothing, so area and perimeter are always zero.
   */
  public Area getArea(ComputationType ct)
	{
		return new Area(0.0, AreaUnit.SQUARE_METER, ct);
	}

  public Length getPerimeter(ComputationType ct)
	{
		return new Length(0.0, LinearUnit.METER, ct);
	}
}
