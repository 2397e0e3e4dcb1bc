package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;

/**
 * Creates common styles from plain colors.
 */
@PublicAPI
public final class StyleFactory
{
    private StyleFactory ()
    {
    }

    private static final int PATTERN_SOLID = 2;

    /**
     * Creates an area filled solid in <code>fillColor</code>, bordered by a solid line of the
     * given color and width.
     */
    public static IAreaStyle createAreaStyle (Color fillColor, Color borderColor, PaperLength borderWidth)
    {
        return new AreaStyle (SimpleStyleFactory.createPen (PATTERN_SOLID, borderWidth, borderColor),
                              SimpleStyleFactory.createBrush (PATTERN_SOLID, fillColor, fillColor, Boolean.FALSE));
    }
}
