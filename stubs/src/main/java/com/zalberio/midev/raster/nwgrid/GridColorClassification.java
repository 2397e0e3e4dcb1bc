/*
 * Stand-in for the Northwood grid library's GridColorClassification (not part of this program):
 * a class of a classified grid, its value, color and label.
 */
package com.zalberio.midev.raster.nwgrid;

import java.awt.Color;

public class GridColorClassification {

    private final double m_value;
    private final Color m_color;
    private final String m_text;

    public GridColorClassification(double value, Color color, String text) {
        m_value = value;
        m_color = color;
        m_text = text;
    }

    public double getValue() {
        return m_value;
    }

    public Color getColor() {
        return m_color;
    }

    public String getText() {
        return m_text;
    }
}
