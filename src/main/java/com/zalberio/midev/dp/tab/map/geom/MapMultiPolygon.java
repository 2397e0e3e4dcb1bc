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
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.FeatureGeometry;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of {@link com.zalberio.midev.geometry.IMultiPolygon} that reads its
 * polygons lazily from a MAP block the first time they are needed.
 */
final class MapMultiPolygon extends FeatureGeometry implements IMultiPolygon
{
	private static final Log LOG = Log.getInstance(MapMultiPolygon.class);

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
	 * Stays null until ensureInit() reads the block. The four measurement caches and m_envelope
	 * also stay null until first computed.
	 */
	private List<Polygon> m_polygonList = null;
	private Length m_sphericalPerimeter = null;
	private Length m_cartesianPerimeter = null;
	private Area m_sphericalArea = null;
	private Area m_cartesianArea = null;
	private Envelope m_envelope = null;

	/**
	 * Nothing is read from the MAP file here. The block at position is only read on first use
	 * through ensureInit().
	 */
	public MapMultiPolygon(SpatialInfo si,
						   MapFile mapFile,
						   int position, int numPointLists,
						   boolean shortNumPoints,
						   boolean shortWithin,
						   DirectPosition basePoint,
						   DirectPosition rp,
						   IntRect mapFileBounds,
						   AffineTransform integerToDoubleTransform,
						   boolean hasZ, boolean hasM)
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

	private void ensureInit()
	{
		// The block is read at most once on success; later calls reuse m_polygonList.
		if (m_polygonList == null)
		{

			try
			{
				// get a new MapFileBlock for reading the rings.
				MapFileBlock block = new MapFileBlock(m_mapFile);
				block.readBlock(m_position);
				m_polygonList = readPolygons(getSpatialInfo(), block,
										   m_numPointLists, m_shortNumPoints, m_shortWithin, m_basePoint, m_integerToDoubleTransform,
										   m_hasZ, m_hasM);

			}
			catch (IOException e)
			{
				// Wrapped unchecked because callers such as iterator() cannot throw IOException.
				// m_polygonList stays null, so the next call tries the read again.
				throw new IllegalStateException(e);
			}

		}

	}

	/**
	 * Utility method to read polygon data from a MapFileBlock.
	 *
	 * @param si the output spatial info.
	 * @param block the {@link com.zalberio.midev.dp.tab.map.MapFileBlock} to read from. 
	 * @param numPointLists the number of point arrays to read from the block.
	 * @param shortNumPoints use short precision to read numPoints values in
	 * the PointListInfo.
	 * @param shortWithin use short precision to read within values in
	 * the PointListInfo.
	 * @param basePoint the offset value of this geometry.
	 * @param integerToDoubleTransform the conversion transform.
	 * @param hasZ does this multipolygon have Z values?
	 * @param hasM does this multipolygon have M values?
	 * @return a List of IPolygon objects built from the block.
	 */
	public static List<Polygon> readPolygons(SpatialInfo si, MapFileBlock block,
											 int numPointLists,
											 boolean shortNumPoints, boolean shortWithin,
											 DirectPosition basePoint,
											 AffineTransform integerToDoubleTransform,
											 boolean hasZ, boolean hasM
	)
	{

			// Filled by readPoints: indexList[i] is the slot in pointLists that holds the points
			// for info record i.
			int[] indexList = new int[numPointLists];

			// read point list info from polygon block
			PointListInfoSet pointListInfoList;
			IDirectPositionList[] pointLists;
			try {
				// The info records are read first, since readPoints uses them to read the point
				// arrays that follow.
				pointListInfoList = PointListInfoSet.readPointListInfo(block, numPointLists,
																	   shortNumPoints, shortWithin, basePoint);

				// read arrays.
				pointLists = GeometryReaderUtilities.readPoints(block, pointListInfoList, indexList, shortNumPoints, basePoint,
														  integerToDoubleTransform, hasZ, hasM);

			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		// build list of polygons.
		return buildPolygonList(si, pointListInfoList, pointLists, indexList, integerToDoubleTransform);
	}

	private static List<Polygon> buildPolygonList(SpatialInfo spatialInfo,
												  PointListInfoSet pointListInfoList,
												  IDirectPositionList[] pointLists,
												  int[] indexList,
												  AffineTransform integerToDoubleTransform)
	{
		 List<Polygon> result = new ArrayList<Polygon>();

		// i also advances inside the inner-ring loop, so each record is used once, either as an
		// outer ring or as a hole.
		for (int i = 0; i < pointListInfoList.size(); i++) {
			 IDirectPositionList ptList = pointLists[indexList[i]];

			// A ring needs at least 4 points. Shorter lists are skipped with a warning instead of
			// failing the whole read.
			if (ptList.size() > 3) {

				PointListInfo pointListInfo = pointListInfoList.get(i);

				int within = pointListInfo.getWithin();
				// within must fit in the records that follow. For example, with size 5 and i = 1
				// it may be 0 to 3. Larger or negative values would index past pointListInfoList.
				if (within < 0 || within > pointListInfoList.size() - 1 - i) {
					throw new IllegalStateException("Invalid number of inner rings: " + within);
				}

				// create the outer ring.
				IntRect intBounds = pointListInfo.getBounds();
				// Bounds are stored in integer file space. Both corners are transformed in place
				// to build the double envelope without rescanning the points.
				DirectPosition corner1 = new DirectPosition(intBounds.xmin,
					intBounds.ymin);
				integerToDoubleTransform.transform(corner1, corner1);
				DirectPosition corner2 = new DirectPosition(intBounds.xmax,
					intBounds.ymax);
				integerToDoubleTransform.transform(corner2, corner2);

				Envelope bounds = new Envelope(corner1, corner2,
											   spatialInfo);

				Ring outerRing =
					new Ring(spatialInfo,
							 new LineString(spatialInfo, ptList, bounds));

				if (within != 0) {

					 List<Ring> innerRingList = new ArrayList<Ring>(
						within);

					for (int n = 0; n < within; n++) {
						// Takes the next record as a hole of the current outer ring.
						i++;
						ptList = pointLists[indexList[i]];

						// A short hole is dropped, but the polygon is still built with its
						// remaining holes.
						if (ptList.size() > 3) {

							PointListInfo innerPointListInfo = pointListInfoList.get(i);

							// create the inner ring.
							intBounds = innerPointListInfo.getBounds();
							corner1 = new DirectPosition(intBounds.xmin,
								intBounds.ymin);
							integerToDoubleTransform.transform(corner1, corner1);
							corner2 = new DirectPosition(intBounds.xmax,
								intBounds.ymax);
							integerToDoubleTransform.transform(corner2, corner2);

							bounds = new Envelope(corner1, corner2, spatialInfo);

							innerRingList.add(new com.zalberio.midev.geometry.impl.Ring(spatialInfo,
								new LineString(spatialInfo,
											   ptList, bounds)));
						}
						else {
							LOG.warn("Found ring with less than 4 points.");
						}

					}

					// create the polygon
					result.add(new Polygon(spatialInfo, outerRing, innerRingList));
				}
				else {

					// create the polygon
					result.add(new Polygon(spatialInfo, outerRing));
				}
			}
			else {
				LOG.warn("Found ring with less than 4 points.");
				// The holes of a skipped outer ring are skipped with it.
				int skippedHoles = pointListInfoList.get(i).getWithin();
				if (skippedHoles > 0) {
					i += skippedHoles;
				}
			}

		}

		return result;

	}
	/**
	 * Returns true if this object has z values.
	 */
	public boolean zSet() {
		return m_hasZ;
	}

	/**
	 * Returns true if all points in this geometry has z values set.
	 */
	public boolean zAllSet() {
		ensureInit();
		if (isEmpty()) { // there are no points with a z.
			return false;
		}

		// we know there is atleast one point.
		boolean bZAllSet = true;
		// Stops at the first polygon whose points do not all carry Z.
		for (Iterator<IPolygon> iter = iterator(); iter.hasNext() && bZAllSet; ) {
			bZAllSet = iter.next().zAllSet();
		}
		return bZAllSet;
	}

	/**
	 * Returns true if this object has m values.
	 */
	public boolean mSet() {
		return m_hasM;
	}

	/**
	 * Returns true if all points in this geometry has m values set.
	 */
	public boolean mAllSet() {
		ensureInit();
		if (isEmpty()) { // there are no points with a m.
			return false;
		}

		// we know there is atleast one point.
		boolean bMAllSet = true;
		for (Iterator<IPolygon> iter = iterator(); iter.hasNext() && bMAllSet; ) {
			bMAllSet = iter.next().mAllSet();
		}
		return bMAllSet;
	}


	public int getDimension()
	{
		// Polygons are areal, so the dimension is 2 whatever Z or M is present.
		return 2;
	}

	public Envelope getEnvelope()
	{
		if (m_envelope == null)
		{
			// Built from the stored map bounds, so the envelope is available without reading the
			// polygon block.
			DoubleRect dr = new DoubleRect(m_mapFileBounds.xmin,
										   m_mapFileBounds.ymin,
										   m_mapFileBounds.xmax,
										   m_mapFileBounds.ymax);
			dr = dr.getCopy(m_integerToDoubleTransform);
			m_envelope = new Envelope(dr.getMinX(), dr.getMinY(),
									  dr.getMaxX(), dr.getMaxY(),
									  getSpatialInfo());

		}

		// A copy is returned so callers cannot change the cached envelope.
		return m_envelope.getCopy();
	}

	public boolean isEmpty() {
		return false;
	}

	public GeometryType getType() {
		return GeometryType.MULTI_POLYGON;
	}


	/**
	 * The wrapper exposes the list as IPolygon and refuses remove(), so the cached polygon list
	 * cannot be changed through it.
	 */
	public Iterator<IPolygon> iterator() {
		ensureInit();
		return new _PolygonIterator(m_polygonList.iterator());
	}

	private static class _PolygonIterator implements Iterator<IPolygon>
	{

		private final Iterator<Polygon> m_iter;

		private _PolygonIterator(Iterator<Polygon> iter)
		{

			m_iter = iter;
		}

		public boolean hasNext() {
			return m_iter.hasNext();
		}

		public IPolygon next() {
			return m_iter.next();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}


	public int getPolygonCount() {
		ensureInit();
		return m_polygonList.size();
	}

	public boolean contains(DirectPosition dp) {
		ensureInit();
		return GeometryUtilities.contains(this, dp);
	}

	/**
	 * Each computation type is computed once and cached. Any other type throws instead of
	 * returning null.
	 */
	public Area getArea(ComputationType ct) {
		ensureInit();

		Area area;

		switch (ct) {
		case SPHERICAL:
			if (m_sphericalArea == null) {
				area = m_sphericalArea = GeometryUtilities.area(this, ct);
			}
			else {
				area = m_sphericalArea;
			}
			break;
		case CARTESIAN:
			if (m_cartesianArea == null) {
				area = m_cartesianArea = GeometryUtilities.area(this, ct);
			}
			else {
				area = m_cartesianArea;
			}
			break;
		default:
			throw new GeometryRuntimeException("GeoEx_InvalidComputationType",
							  new Object[] {
							  ct});

		}

		return area;
	}

	public Length getPerimeter(ComputationType ct) {
		ensureInit();

		Length len;

		switch (ct) {
		case SPHERICAL:
			if (m_sphericalPerimeter == null) {
				len = m_sphericalPerimeter = GeometryUtilities.perimeter(this, ct);
			}
			else {
				len = m_sphericalPerimeter;
			}
			break;
		case CARTESIAN:
			if (m_cartesianPerimeter == null) {
				len = m_cartesianPerimeter = GeometryUtilities.perimeter(this, ct);
			}
			else {
				len = m_cartesianPerimeter;
			}
			break;
		default:
			throw new GeometryRuntimeException("GeoEx_InvalidComputationType",
							  new Object[] {
							  ct});

		}

		return len;
	}

	@Override
	public IMultiPolygon getCopy() {
		ensureInit();
		// A copy in the geometry's own coordinate system, so no transform is applied.
		return getCopy(getSpatialInfo().getCoordSys());
	}

	@Override
	public IMultiPolygon getCopy(CoordSys csys) {
		ensureInit();
		 // Deep copy into an in-memory MultiPolygon that no longer reads from the MAP file.
		 List<Polygon> newPolyList = new ArrayList<Polygon>(getPolygonCount());

		for (Polygon p : m_polygonList) {
			newPolyList.add(p.getCopy(csys));
		}

		// The representative point may be null. It is copied so the transform below leaves this
		// object's point unchanged.
		DirectPosition representativePoint = m_representativePoint == null? null: new DirectPosition(m_representativePoint);
		
		SpatialInfo si = getSpatialInfo();
		if (!csys.equals(si.getCoordSys())) {
			// Only the coordinate system changes; the Z unit and tolerance carry over.
			si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
			// transform rep point
			if (representativePoint != null) {
				getCoordSys().createCoordTransform(csys).transform(representativePoint, representativePoint);
			}
		}
		
		return new MultiPolygon(si, newPolyList, representativePoint);
	}

	public DirectPosition getRepresentativePoint()
	{
		return m_representativePoint == null ? null : m_representativePoint.getCopy();
	}

	/**
	 * Unsupported operation always throws GeometryUnsupportedOperationRuntimeException.
	 */
	public void setRepresentativePoint(DirectPosition dp)
	{
		// This geometry is read-only, so the representative point cannot be replaced.
		throw new GeometryUnsupportedOperationRuntimeException("GeoEx_RepPointSet");
	}

	public void initializeRepresentativePoint()
	{
		throw new GeometryUnsupportedOperationRuntimeException("GeoEx_RepPointSet");
	}

}
