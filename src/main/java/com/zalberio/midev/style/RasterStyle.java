/*
 * Holds six optional raster drawing settings: opacity, brightness, contrast, a grayscale flag, a
 * transparent color and whether that color is used. getCopy, equals and hashCode all go over the
 * same six fields, with null meaning not set.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.util.Objects;

/**
 * The plain {@link IRasterStyle}. Every setting is <code>null</code> (the renderer's default)
 * until set.
 */
@PublicAPI
public final class RasterStyle implements IRasterStyle
{
    public RasterStyle ()
    {
    }

    /**
     * Copies each field by reference, so the copy shares its Number, Boolean and Color values with
     * this style.
     */
    public IRasterStyle getCopy ()
    {
        RasterStyle copy = new RasterStyle ();
        copy.m_opacity = m_opacity;
        copy.m_brightness = m_brightness;
        copy.m_contrast = m_contrast;
        copy.m_renderGrayscale = m_renderGrayscale;
        copy.m_transparentColor = m_transparentColor;
        copy.m_transparentColorEnabled = m_transparentColorEnabled;
        return copy;
    }

    public Number getOpacity ()
    {
        return m_opacity;
    }

    public void setOpacity (Number opacity)
    {
        m_opacity = opacity;
    }

    public Number getBrightness ()
    {
        return m_brightness;
    }

    public void setBrightness (Number brightness)
    {
        m_brightness = brightness;
    }

    public Number getContrast ()
    {
        return m_contrast;
    }

    public void setContrast (Number contrast)
    {
        m_contrast = contrast;
    }

    /**
     * Using Boolean rather than boolean lets null stand for a grayscale setting that was never
     * made.
     */
    public Boolean getRenderGrayscale ()
    {
        return m_renderGrayscale;
    }

    public void setRenderGrayscale (Boolean renderGrayscale)
    {
        m_renderGrayscale = renderGrayscale;
    }

    /**
     * The transparent color and its enabled flag are kept separate, so a color can stay stored
     * while the flag is FALSE or null.
     */
    public Color getTransparentColor ()
    {
        return m_transparentColor;
    }

    public void setTransparentColor (Color transparentColor)
    {
        m_transparentColor = transparentColor;
    }

    public Boolean isTransparentColorEnabled ()
    {
        return m_transparentColorEnabled;
    }

    public void setTransparentColorEnabled (Boolean enableTransparentColor)
    {
        m_transparentColorEnabled = enableTransparentColor;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        RasterStyle that = (RasterStyle) o;
        // Numbers are compared with their own equals, so an opacity of Integer 1 does not equal
        // one of Double 1.0.
        return Objects.equals (m_opacity, that.m_opacity) && Objects.equals (m_brightness, that.m_brightness)
            && Objects.equals (m_contrast, that.m_contrast) && Objects.equals (m_renderGrayscale, that.m_renderGrayscale)
            && Objects.equals (m_transparentColor, that.m_transparentColor)
            && Objects.equals (m_transparentColorEnabled, that.m_transparentColorEnabled);
    }

    @Override
    public int hashCode ()
    {
        // Objects.hash uses the same field list as equals, with null counting as 0, so equal
        // styles hash alike.
        return Objects.hash (m_opacity, m_brightness, m_contrast, m_renderGrayscale, m_transparentColor, m_transparentColorEnabled);
    }

    private Number m_opacity;
    private Number m_brightness;
    private Number m_contrast;
    private Boolean m_renderGrayscale;
    private Color m_transparentColor;
    private Boolean m_transparentColorEnabled;
}
