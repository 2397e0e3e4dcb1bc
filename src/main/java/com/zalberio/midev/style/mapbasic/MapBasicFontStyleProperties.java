package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The font style bit field of a font symbol, with the bold, drop shadow and border flags
 * it holds.
 */
@PrivateAPI
public final class MapBasicFontStyleProperties {

    /**
     * The border drawn around the glyphs: none, a black outline or a white halo.
     */
    public enum Border {
        NONE,
        NORMAL,
        HALO
    }

    private int m_value;
    private boolean m_bold;
    private boolean m_dropShadow;
    private Border m_border = Border.NONE;

    public MapBasicFontStyleProperties() {
    }

    public int getValue() {
        return m_value;
    }

    public void setValue(int value) {
        m_value = value;
    }

    public boolean isBold() {
        return m_bold;
    }

    public void setBold(boolean bold) {
        m_bold = bold;
    }

    public boolean hasDropShadow() {
        return m_dropShadow;
    }

    public void setDropShadow(boolean dropShadow) {
        m_dropShadow = dropShadow;
    }

    public Border getBorder() {
        return m_border;
    }

    public void setBorder(Border border) {
        m_border = border;
    }
}
