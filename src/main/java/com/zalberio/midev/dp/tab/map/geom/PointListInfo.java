package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.dp.tab.map.IntRect;

/**
 * Utility class used to hold information about a point array read from a MAP file block.
 * 
 * Each PointListInfo contains the properties and offset of one point array.
 */
final class PointListInfo
{

	/**
	 * The number of points in this array.
	 */
	private final int m_numPoints;

	/**
	 * The number of point arrays that follow this one and lie within it.
	 */
	private final int m_within;

	/**
	 * The bounds of the points in this array.
	 */
	private final IntRect m_bounds;

	/**
	 * The offset of this point array within the MAP file.
	 */
	private final int m_offset;

	/**
	 * @param numPoints the number of points in the point array.
	 * @param within the number of point arrays that follow this one and lie within it.
	 * @param bounds the overall spatial bounds of this object.
	 * @param offset the offset of this point list within the MAP file.
	 */
	public PointListInfo(int numPoints, int within, IntRect bounds, int offset) {

		// Immutable. The offset is the key PointListInfoSet uses to find a record's index. within
		// is not range-checked here; buildPolygonList rejects values beyond the records that
		// follow.
		m_numPoints = numPoints;
		m_within = within;
		m_bounds = bounds;
		m_offset = offset;
	}


	/**
	 * The number of points in the point array.
	 * @return 0 or more.
	 */
	public int getNumPoints() { return m_numPoints; }


	/**
	 * @return the number of point arrays that follow this one and lie within it.  0 or more.
	 */
	public int getWithin() {
		return m_within;
	}


	/**
	 * @return the spatial rectangular bounds of all the points in the point array.
	 */
	public IntRect getBounds() { return m_bounds; }


	/**
	 * @return the offset of this point list within the MAP file.
	 */
	public int getOffset() { return m_offset; }
}
