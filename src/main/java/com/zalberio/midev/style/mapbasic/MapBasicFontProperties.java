/*
 * Collects a Font clause's arguments one setter at a time. The name starts as an empty string
 * rather than null, and each integer starts at 0, so an unset value reads as 0.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments of a Font("name", style, size, forecolor[, backcolor]) clause; a
 * <code>null</code> background color is left out.
 */
@PrivateAPI
public final class MapBasicFontProperties {

    private String m_fontName = "";  //$NON-NLS-1$
    private int m_style;
    private int m_size;
    private int m_foreground_color;
    /**
     * Boxed so that a left-out background color is null and distinct from color 0; the foreground
     * is a plain int and always has a value.
     */
    private Integer m_background_color;

    public MapBasicFontProperties() {
    }

    public String getFontName() {
        return m_fontName;
    }

    public void setFontName(String fontName) {
        m_fontName = fontName;
    }

    public int getStyle() {
        return m_style;
    }

    public void setStyle(int style) {
        m_style = style;
    }

    public int getSize() {
        return m_size;
    }

    public void setSize(int size) {
        m_size = size;
    }

    public int getForeground_color() {
        return m_foreground_color;
    }

    public void setForeground_color(int foregroundColor) {
        m_foreground_color = foregroundColor;
    }

    public Integer getBackground_color() {
        return m_background_color;
    }

    public void setBackground_color(Integer backgroundColor) {
        m_background_color = backgroundColor;
    }
}
