/*
 * Stand-in for the Northwood grid library's GridColorPoint (not part of this program): a color
 * at a value of a continuous grid.
 */
package com.zalberio.midev.raster.nwgrid;

import java.awt.Color;

public class GridColorPoint {

    private final double m_value;
    private final Color m_color;

    public GridColorPoint(double value, Color color) {
        m_value = value;
        m_color = color;
    }

    public double getValue() {
        return m_value;
    }

    public Color getColor() {
        return m_color;
    }
}
