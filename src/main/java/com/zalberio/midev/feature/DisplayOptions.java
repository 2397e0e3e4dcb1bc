/*
 * Mutable holder of drawing settings for a map view: background style, resolution in dots per
 * inch, anti-aliasing and raster interpolation mode. Setters store their arguments as given, with
 * no checks.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.unit.PaperUnit;

/**
 * How a {@link MapView} is drawn: background, resolution, anti-aliasing and raster interpolation.
 */
public class DisplayOptions
{
    /**
     * Set only by the constructor or setter, and may be null since neither checks it.
     */
    private IAreaStyle m_backgroundStyle;
    /**
     * Dots per inch; 96 unless set.
     */
    private int m_mapResolution = PaperUnit.DEFAULT_DPI;
    /**
     * False until set.
     */
    private boolean m_antiAliasing;
    /**
     * Null until set, since the constructor leaves it alone.
     */
    private RasterInterpolationMode m_rasterInterpolationMode;

    public DisplayOptions(IAreaStyle backgroundStyle)
    {
        m_backgroundStyle = backgroundStyle;
    }

    public IAreaStyle getBackgroundStyle()
    {
        return m_backgroundStyle;
    }

    public void setBackgroundStyle(IAreaStyle backgroundStyle)
    {
        m_backgroundStyle = backgroundStyle;
    }

    public int getMapResolution()
    {
        return m_mapResolution;
    }

    /**
     * Any int is kept, including zero or negative values.
     */
    public void setMapResolution(int mapResolution)
    {
        m_mapResolution = mapResolution;
    }

    public boolean isAntiAliasing()
    {
        return m_antiAliasing;
    }

    public void setAntiAliasing(boolean antiAliasing)
    {
        m_antiAliasing = antiAliasing;
    }

    public RasterInterpolationMode getRasterInterpolationMode()
    {
        return m_rasterInterpolationMode;
    }

    public void setRasterInterpolationMode(RasterInterpolationMode rasterInterpolationMode)
    {
        m_rasterInterpolationMode = rasterInterpolationMode;
    }
}
