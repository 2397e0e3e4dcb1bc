package com.zalberio.mapmarker.autosuggest.utils;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * A longitude/latitude box in decimal degrees.
 */
public class LongLatBox {

    private double m_west;
    private double m_south;
    private double m_east;
    private double m_north;

    public LongLatBox(double west, double south, double east, double north) {
        m_west = west;
        m_south = south;
        m_east = east;
        m_north = north;
    }

    /**
     * Widens the box by the x (longitude) and y (latitude) deltas on each side, keeping the
     * latitude within -90..90.
     */
    public void buffer(DirectPosition delta) {
        m_west -= delta.getX();
        m_east += delta.getX();
        m_south = Math.max(-90, m_south - delta.getY());
        m_north = Math.min(90, m_north + delta.getY());
    }

    public double getWest() { return m_west; }

    public double getSouth() { return m_south; }

    public double getEast() { return m_east; }

    public double getNorth() { return m_north; }
}
