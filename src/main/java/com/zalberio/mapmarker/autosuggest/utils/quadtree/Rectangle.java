/*
 * Stores an axis-aligned rectangle whose corners the constructor sorts, so (5, 1, 2, 3) gives min
 * (2, 1) and max (5, 3). Point and overlap tests compare inclusively.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

/**
 * An axis-aligned rectangle; edges count as inside.
 */
public class Rectangle {

    private final double m_minX;
    private final double m_minY;
    private final double m_maxX;
    private final double m_maxY;

    public Rectangle(double minX, double minY, double maxX, double maxY) {
        m_minX = Math.min(minX, maxX);
        m_minY = Math.min(minY, maxY);
        m_maxX = Math.max(minX, maxX);
        m_maxY = Math.max(minY, maxY);
    }

    public double getMinX() { return m_minX; }

    public double getMinY() { return m_minY; }

    public double getMaxX() { return m_maxX; }

    public double getMaxY() { return m_maxY; }

    public boolean pointInRect(double x, double y) {
        return x >= m_minX && x <= m_maxX && y >= m_minY && y <= m_maxY;
    }

    public boolean intersects(Rectangle other) {
        // Rectangles overlap unless one lies wholly to one side of the other; touching edges
        // count, as with (0,0,1,1) and (1,0,2,1).
        return other.m_minX <= m_maxX && other.m_maxX >= m_minX && other.m_minY <= m_maxY && other.m_maxY >= m_minY;
    }
}
