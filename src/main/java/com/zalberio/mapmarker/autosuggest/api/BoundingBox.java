package com.zalberio.mapmarker.autosuggest.api;

/**
 * A search rectangle given by its west, south, east and north edges, in the coordinate system of
 * the constraints that hold it.
 */
public class BoundingBox
{
    private final double m_west;
    private final double m_south;
    private final double m_east;
    private final double m_north;

    public BoundingBox(double west, double south, double east, double north)
    {
        m_west = west;
        m_south = south;
        m_east = east;
        m_north = north;
    }

    public double getWest()
    {
        return m_west;
    }

    public double getSouth()
    {
        return m_south;
    }

    public double getEast()
    {
        return m_east;
    }

    public double getNorth()
    {
        return m_north;
    }
}
