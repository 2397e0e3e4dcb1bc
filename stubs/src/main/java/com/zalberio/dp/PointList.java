/*
 * Stand-in for com.zalberio.dp.PointList of the older data library (not available).
 * The points of one polyline section, as x,y pairs, read in order.
 */
package com.zalberio.dp;

public class PointList {

    private final double[] m_coordinates;

    /** Index of the next point to read. */
    private int m_next;

    /**
     * @param coordinates x0, y0, x1, y1, ...
     */
    public PointList(double[] coordinates) {
        m_coordinates = coordinates;
    }

    public int getPointCount() {
        return m_coordinates.length / 2;
    }

    /**
     * Copies the next count points, as x,y pairs, into dest from index offset.
     */
    public void getNextPoints(double[] dest, int offset, int count) {
        System.arraycopy(m_coordinates, m_next * 2, dest, offset, count * 2);
        m_next += count;
    }
}
