package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.geometry.DirectPosition;

import gnu.trove.map.hash.TIntIntHashMap;

import java.io.IOException;

/**
 * Set of {@link com.zalberio.midev.dp.tab.map.geom.PointListInfo} objects.
 */
final class PointListInfoSet
{
	private final PointListInfo[] m_pointList;
	/**
	 * Maps each point list's file offset to its index in m_pointList.
	 */
	private final TIntIntHashMap m_offsetIndexMap;

	private PointListInfoSet(PointListInfo[] pointList,
					 TIntIntHashMap offsetIndexMap)
	{
		m_pointList = pointList;
		m_offsetIndexMap = offsetIndexMap;
	}

	/**
	 * @return the number of point arrays in this set.
	 */
	int size()
	{
		return m_pointList.length;
	}

	/**
	 * Given a valid pointListInfo offset, returns the index of the
	 * PointListInfo in the point list.
	 * @param offset the offset of the PointListInfo in the MAP file.
	 * @return the index of the PointListInfo.
	 */
	int getIndexFromOffset(int offset)
	{
		// An offset not in the map returns Trove's no-entry value, which is 0 by default and
		// cannot be told apart from index 0.
		return m_offsetIndexMap.get(offset);
	}

	/**
	 * Gets the PointListInfo at the specified index
	 * @param index the index to get a PointListInfo.  Must be at least 0 and less than size().
	 * @return the PointListInfoObject.
	 */
	PointListInfo get(int index)
	{
		return m_pointList[index];
	}

	/**
	 * Reads PointListInfo objects from a MapFileBlock and
	 * creates a PointListInfoSet with them.
	 * @param mapFileBlock the MapFileBlock.
	 * @param numPointLists the number of expected point lists.
	 * @param shortNumPoints if true, the numPoints value will be read as a short, else a int.
	 * @param shortWithin if true, the numWithin value will be read as a short, else a int.
	 * @param basePoint if not null, the bounds are read as shorts relative to this point, else as ints.
	 * @return a new PointListInfoSet.
	 * @throws IOException if there is a problem reading data from the MapFileBlock.
	 */
	static PointListInfoSet readPointListInfo(MapFileBlock mapFileBlock,
											  int numPointLists,
											  boolean shortNumPoints,
											  boolean shortWithin, DirectPosition basePoint)
	throws IOException
	{
		PointListInfo[] pointList = new PointListInfo[numPointLists];
		TIntIntHashMap offsetIndexMap = new TIntIntHashMap(numPointLists);

		for (int i = 0; i < numPointLists; i++) {
			// Fields are read in record order: numPoints, within, xmin, ymin, xmax, ymax, offset.
			// Reordering these reads misaligns every later record.
			int numPoints = shortNumPoints? mapFileBlock.readShort(): mapFileBlock.readInt();
			int within = shortWithin? mapFileBlock.readShort(): mapFileBlock.readInt();

			IntRect pointListBounds;
			if (basePoint != null)
			{
				// With a base point, the bounds are stored as short deltas from it. For example, a
				// stored 250 with base x 10000 gives xmin 10250. Java evaluates arguments left to
				// right, so the four reads land in xmin, ymin, xmax, ymax order.
				pointListBounds = new IntRect(
					(int)mapFileBlock.readShort()+basePoint.getX(),
					(int)mapFileBlock.readShort()+basePoint.getY(),
					(int)mapFileBlock.readShort()+basePoint.getX(),
					(int)mapFileBlock.readShort()+basePoint.getY());

			}
			else
			{
				pointListBounds = new IntRect(mapFileBlock.readInt(),
											  mapFileBlock.readInt(),
											  mapFileBlock.readInt(),
											  mapFileBlock.readInt());
			}
			int offset = mapFileBlock.readInt();

			pointList[i] = new PointListInfo(numPoints, within,
											 pointListBounds, offset);
			// If two records share an offset, put overwrites, so the later index wins.
			offsetIndexMap.put(offset,i);
		}
		return new PointListInfoSet(pointList, offsetIndexMap);
	}
}
