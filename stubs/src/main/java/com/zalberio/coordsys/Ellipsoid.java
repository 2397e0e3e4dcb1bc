/*
 * Stand-in for com.zalberio.coordsys.Ellipsoid of the older geometry library (not available).
 * An ellipsoid by its index; the project's own ellipsoids are
 * com.zalberio.midev.coordsys.Ellipsoid, registered under the same indexes.
 */
package com.zalberio.coordsys;

public class Ellipsoid {

    private final int m_index;

    public Ellipsoid(int index) {
        m_index = index;
    }

    public int getIndex() {
        return m_index;
    }
}
