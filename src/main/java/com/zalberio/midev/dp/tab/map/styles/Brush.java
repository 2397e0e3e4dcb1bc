package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.StyleRuntimeException;

import java.awt.Color;
import java.io.Serializable;

/**
 * Brush used to fill polygons, defined by a pattern, a foreground and a
 * background color and whether the background is transparent.
 */
public final class Brush implements TABStyle, Serializable {

    /** Hollow fill pattern. */
    public static final short PATTERN_HOLLOW = 1;

    /** Solid fill pattern. */
    public static final short PATTERN_SOLID = 2;

    // Predefined Brush definitions

    /** Hollow brush -- predefined. */
    public static final Brush TRANSPARENT = new Brush(Color.BLACK, Color.WHITE, true, PATTERN_HOLLOW);

    /** Solid black brush -- predefined. */
    public static final Brush BLACK = new Brush(Color.BLACK, Color.WHITE, false, PATTERN_SOLID);

    /** Default brush -- predefined (hollow). */
    public static final Brush DEFAULT_BRUSH = Brush.TRANSPARENT;

    /**
     * Pattern is kept as a short but only 0-255 reaches this field. TRANSPARENT uses
     * PATTERN_HOLLOW (1) and BLACK uses PATTERN_SOLID (2).
     */
    private final short m_pattern;
    private final boolean m_bTransparentBackground;
    private final Color m_foreground;
    private final Color m_background;
    /**
     * The use count is the only mutable field. equals and hashCode leave it out, so changing it
     * does not move a Brush within a hash set or map.
     */
    private int m_useCount;

    /**
     * Constructs a new brush.
     * <p>
     *
     * @param foreground The foreground color of the brush; black if null.
     * @param background The background color of the brush; black if null.
     * @param bTransparentBackground True if the brush is to have a transparent background.
     * @param pattern The predefined fill pattern of the brush, in the range 0-255.
     */
    public Brush(
            final Color foreground,
            final Color background,
            final boolean bTransparentBackground,
            final short pattern) {

        // The range is checked before any field is set, so an invalid pattern such as 256 or -1
        // never yields a partly built Brush.
        if (pattern < 0 || pattern > 255) {
            throw new StyleRuntimeException("StyleEx_InvalidPattern", new Object[] {
                    pattern
            });
        }

        m_pattern = pattern;
        m_bTransparentBackground = bTransparentBackground;

        // A null color becomes black here, so neither color field is ever null and equals and
        // hashCode can call them without null checks.
        m_foreground = foreground != null ? foreground : Color.BLACK;
        m_background = background != null ? background : Color.BLACK;
    }

    /**
     * Determines whether another object is equal to this <code>Brush</code> object.
     * Two <code>Brush</code> objects are equal if the values of their
     * <code>pattern</code>, <code>transparent background</code>,
     * <code>foreground</code> and <code>background</code> properties are equal.
     *
     * @param obj Another object.
     * @return Returns true if the objects are equivalent; false, if not.
     */
    @Override
	public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final Brush brush = (Brush) obj;

        if (m_bTransparentBackground != brush.m_bTransparentBackground) {
            return false;
        }
        if (m_pattern != brush.m_pattern) {
            return false;
        }
        // Background is compared before foreground, but the order does not change the result. Any
        // difference in either color makes the brushes unequal.
        if (!m_background.equals(brush.m_background)) {
            return false;
        }
        if (!m_foreground.equals(brush.m_foreground)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a hash code for this <code>Brush</code> object.
     *
     * @return this <code>Brush</code> object's hash code value.
     */
    @Override
	public int hashCode() {
        int result;
        // Combines pattern, flag, foreground and background as 31*result + next. For example,
        // pattern 2 with an opaque background gives 31*2 + 0 = 62 before the colors are mixed in.
        result = m_pattern;
        result = 31 * result + (m_bTransparentBackground ? 1 : 0);
        result = 31 * result + m_foreground.hashCode();
        result = 31 * result + m_background.hashCode();
        return result;
    }


    @Override
	public final StyleType getType() {
        return StyleType.BRUSH;
    }

    public int getPattern() {
        return m_pattern;
    }

    public boolean isTransparentBackground() {
        return m_bTransparentBackground;
    }

    public Color getForegroundColor() {
        return m_foreground;
    }

    public Color getBackgroundColor() {
        return m_background;
    }

    @Override
    public int getUseCount() {
        return m_useCount;
    }

    /**
     * Setting the count changes neither equality nor the hash.
     */
    public void setUseCount(final int useCount) {
        m_useCount = useCount;
    }
}
