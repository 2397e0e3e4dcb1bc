/*
 * Holds the six arguments of a font Symbol clause, set once in the constructor. Shape, color and
 * size are the integers shared with the other symbol forms. It adds the font name, the parsed
 * style flags and a fractional rotation.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments of a Symbol(shape, color, size, "font", style, rotation) clause.
 */
@PrivateAPI
public final class MapBasicFontSymbolProperties implements IMapBasicSymbolProperties {

    private final int m_shape;
    private final int m_color;
    private final int m_size;
    private final String m_fontName;
    /**
     * Stored by reference as the parsed flags object, not as the raw integer. That object has
     * setters, so a change made to it through the getter also shows here.
     */
    private final MapBasicFontStyleProperties m_fontStyleProperties;
    private final double m_rotation;

    public MapBasicFontSymbolProperties(int shape, int color, int size, String fontName,
            MapBasicFontStyleProperties fontStyleProperties, double rotation) {
        m_shape = shape;
        m_color = color;
        m_size = size;
        m_fontName = fontName;
        m_fontStyleProperties = fontStyleProperties;
        m_rotation = rotation;
    }

    public int getShape() {
        return m_shape;
    }

    public int getColor() {
        return m_color;
    }

    public int getSize() {
        return m_size;
    }

    public String getFontName() {
        return m_fontName;
    }

    public MapBasicFontStyleProperties getFontStyleProperties() {
        return m_fontStyleProperties;
    }

    public double getRotation() {
        return m_rotation;
    }
}
