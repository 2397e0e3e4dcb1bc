/*
 * Holds a Brush clause's pattern, foreground and optional background as given, set once and stored
 * without range checks.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments of a Brush(pattern, foreground[, background]) clause; a
 * <code>null</code> background means a transparent one.
 */
@PrivateAPI
public final class MapBasicBrushProperties {

    private final int m_pattern;
    private final int m_foregroundColor;
    /**
     * Boxed so that a left-out background is null and stays distinct from every color value,
     * including 0.
     */
    private final Integer m_backgroundColor;

    public MapBasicBrushProperties(int pattern, int foregroundColor, Integer backgroundColor) {
        m_pattern = pattern;
        m_foregroundColor = foregroundColor;
        m_backgroundColor = backgroundColor;
    }

    public int getPattern() {
        return m_pattern;
    }

    public int getForegroundColor() {
        return m_foregroundColor;
    }

    public Integer getBackgroundColor() {
        return m_backgroundColor;
    }
}
