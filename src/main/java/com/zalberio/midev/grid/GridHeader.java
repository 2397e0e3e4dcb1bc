package com.zalberio.midev.grid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;

/**
 * An abstract class containing really basic properties of all grid layers.
 * 
 *
 */
public abstract class GridHeader
{

    /** the minimum value of the data in the grid */
    protected double m_minCellValue;
    /** the maximum value of the data in the grid */
    protected double m_maxCellValue;
    /** the bounds of the grid */
    protected DoubleRect m_boundingRect;
    /** the projection of the grid */
    protected CoordSys m_coordSys;
    /** the number of rows in the grid */
    protected int m_rows;
    /** the number of columns in the grid */
    protected int m_columns;
    /** the color to draw a null cell */
    protected Color m_nullColor;
    /** the table which relates data to color. */
    public InflectionTable m_inflectionTable;

    public double getMinCellValue()
    {
        return m_minCellValue;
    }

    public double getMaxCellValue()
    {
        return m_maxCellValue;
    }

    public DoubleRect getBoundingRect()
    {
        return m_boundingRect;
    }

    public CoordSys getCoordSys()
    {
        return m_coordSys;
    }

    public CoordSys getBasicCoordSys()
    {
        return m_coordSys;
    }

    public int getNumberOfRows()
    {
        return m_rows;
    }

    public int getNumberOfColumns()
    {
        return m_columns;
    }

    /**
     * Null cells are transparent when no null color is set.
     *
     * @return true if no null color is set, otherwise false.
     */
    public boolean isNullTransparent()
    {
        return m_nullColor == null;
    }

    public Color getNullColor()
    {
        return m_nullColor;
    }

    public InflectionTable getInflectionTable()
    {
        return m_inflectionTable;
    }
}
