/*
 * Wraps another multi-feature geometry and overrides only its representative point; all other
 * queries pass straight to the wrapped geometry. Both copy methods wrap a copy of the inner
 * geometry together with a copy of the point, and getCopy(crs) also transforms that point into the
 * new coordinate system. The stored point cannot be replaced: setRepresentativePoint throws, while
 * initializeRepresentativePoint acts only on the inner geometry.
 */
package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryEmptyRuntimeException;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.Iterator;

public final class MapMultiFeatureGeometry
  implements IMultiFeatureGeometry
{
  /**
   * Supplies everything except the representative point.
   */
  private final IMultiFeatureGeometry m_mfg;
  /**
   * Reported instead of the wrapped geometry's own representative point.
   */
  private final DirectPosition m_representativePoint;

  public MapMultiFeatureGeometry(IMultiFeatureGeometry mfg, DirectPosition representativePoint)
  {
    m_mfg = mfg;
    m_representativePoint = representativePoint;
  }

  @Override
  public int getFeatureGeometryCount()
  {
    return m_mfg.getFeatureGeometryCount();
  }

  @Override
  public IMultiPoint getAllPoints()
  {
    return m_mfg.getAllPoints();
  }

  @Override
  public IMultiCurve getAllCurves()
  {
    return m_mfg.getAllCurves();
  }

  @Override
  public IMultiPolygon getAllPolygons()
  {
    return m_mfg.getAllPolygons();
  }

  @Override
  public int getCount(GeometryType gtype)
  {
    return m_mfg.getCount(gtype);
  }

  @Override
  public Iterator<IPoint> getPointIterator()
  {
    return m_mfg.getPointIterator();
  }

  @Override
  public Iterator<IMultiPoint> getMultiPointIterator()
  {
    return m_mfg.getMultiPointIterator();
  }

  @Override
  public Iterator<IMultiCurve> getMultiCurveIterator()
  {
    return m_mfg.getMultiCurveIterator();
  }

  @Override
  public Iterator<IMultiPolygon> getMultiPolygonIterator()
  {
    return m_mfg.getMultiPolygonIterator();
  }

  @Override
  public IMultiFeatureGeometry getCopy(CoordSys crs)
  {
    // The point is copied first so the in-place transform leaves this object's point unchanged;
    // the source system comes from the wrapped geometry's SpatialInfo.
    final DirectPosition rpCopy = new DirectPosition(m_representativePoint);
    getSpatialInfo().getCoordSys().createCoordTransform(crs).transform(rpCopy, rpCopy);
    return new MapMultiFeatureGeometry(m_mfg.getCopy(crs), rpCopy);
  }

  @Override
  public IMultiFeatureGeometry getCopy()
  {
    return new MapMultiFeatureGeometry(m_mfg.getCopy(), m_representativePoint.getCopy());
  }

  /**
   * Returns the stored instance itself, not a copy, so changes by a caller show up in this object.
   */
  public DirectPosition getRepresentativePoint()
    throws GeometryEmptyRuntimeException
  {
    return m_representativePoint;
  }

  public void setRepresentativePoint(DirectPosition dp)
    throws GeometryRuntimeException, GeometryEmptyRuntimeException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void initializeRepresentativePoint()
    throws GeometryEmptyRuntimeException
  {
    // Acts on the wrapped geometry only; getRepresentativePoint keeps returning the point given at
    // construction.
    m_mfg.initializeRepresentativePoint();
  }

  @Override
  public boolean zSet()
  {
    return m_mfg.zSet();
  }

  @Override
  public boolean zAllSet()
  {
    return m_mfg.zAllSet();
  }

  @Override
  public boolean mSet()
  {
    return m_mfg.mSet();
  }

  @Override
  public boolean mAllSet()
  {
    return m_mfg.mAllSet();
  }

  @Override
  public int getDimension()
  {
    return m_mfg.getDimension();
  }

  @Override
  public Envelope getEnvelope()
  {
    // Passed through unchanged, so the envelope reflects the wrapped geometry and ignores the
    // representative point.
    return m_mfg.getEnvelope();
  }

  @Override
  public boolean isEmpty()
  {
    return m_mfg.isEmpty();
  }

  @Override
  public SpatialInfo getSpatialInfo()
  {
    return m_mfg.getSpatialInfo();
  }

  @Override
  public CoordSys getCoordSys()
  {
    return m_mfg.getCoordSys();
  }

  @Override
  public GeometryType getType()
  {
    return m_mfg.getType();
  }

  @Override
  public boolean isTransient()
  {
    return m_mfg.isTransient();
  }

  @Override
  public boolean contains(DirectPosition dp)
  {
    return m_mfg.contains(dp);
  }

  @Override
  public Area getArea(ComputationType ct)
  {
    return m_mfg.getArea(ct);
  }

  @Override
  public Length getPerimeter(ComputationType ct)
  {
    return m_mfg.getPerimeter(ct);
  }

  @Override
  public Iterator<IFeatureGeometry> iterator()
  {
    return m_mfg.iterator();
  }
}
