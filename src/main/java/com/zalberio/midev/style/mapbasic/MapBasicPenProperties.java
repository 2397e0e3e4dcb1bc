/*
 * Holds a Pen clause's width, pattern and color as raw integers without range checks; the width
 * stays the clause's integer and is not turned into a length.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments of a Pen(width, pattern, color) clause.
 */
@PrivateAPI
public final class MapBasicPenProperties {

    private final int m_width;
    private final int m_pattern;
    private final int m_color;

    public MapBasicPenProperties(int width, int pattern, int color) {
        m_width = width;
        m_pattern = pattern;
        m_color = color;
    }

    public int getWidth() {
        return m_width;
    }

    public int getPattern() {
        return m_pattern;
    }

    public int getColor() {
        return m_color;
    }
}
