package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.StyleRuntimeException;

import java.awt.Color;
import java.io.Serializable;

/**
 * A font pen describing a font symbol character, its point size, style flags, colors and angle.
 */
public class FontPen implements TABStyle, Serializable {
    /** FontPen -- a default of a black symbol. */
    public static final FontPen DEFAULT_FONT_PEN = new FontPen('D', 12, 0, 0, Color.BLACK, null);

    /**
     * The masks from BOLD_MASK to DROPSHADOW_MASK test style1 bits 0, 1, 2, 4 and 5. For example,
     * style1 = 0x21 means bold with a drop shadow.
     */
    public static final byte BOLD_MASK = (1 << 0);

    public static final byte ITALIC_MASK = (1 << 1);

    public static final byte UNDERLINE_MASK = (1 << 2);

    public static final byte BORDER_MASK = (1 << 4);

    public static final byte DROPSHADOW_MASK = (1 << 5);

    /**
     * The masks from BOX_MASK to DBLSPACE_MASK test style2, not style1. BOX_MASK and BOLD_MASK
     * share bit 0 but are never read from the same word.
     */
    public static final byte BOX_MASK = (1 << 0);

    public static final byte HALO_MASK = (1 << 1);

    public static final byte ALLCAPS_MASK = (1 << 2);

    public static final byte DBLSPACE_MASK = (1 << 3);

    private static final byte NULL_BYTE = 0;

    private static final float DEFAULT_ANGLE = 0.0f;

    private final char m_char;
    private final int m_pointSize;
    private final int m_style1;
    private final int m_style2;
    private final Color m_foreground;
    private final Color m_background;
    private final float m_angle;

    private int m_useCount;

    /**
     * Constructs a new fontpen with an angle of 0.
     * <p>
     *
     * @param c
     *            The character, in the range 0-255.
     * @param ptSize
     *            The point size, in the range 1-255.
     * @param style1
     *            The first set of style flags.
     * @param style2
     *            The second set of style flags.
     * @param fore
     *            The foreground color; must not be null.
     * @param back
     *            The background color.
     */
    public FontPen(final char c, final int ptSize, final int style1, final int style2, final Color fore,
            final Color back) {
        this(c, ptSize, style1, style2, fore, back, DEFAULT_ANGLE);
    }

    /**
     * Constructs a new fontpen.
     * <p>
     *
     * @param c
     *            The character, in the range 0-255.
     * @param ptSize
     *            The point size, in the range 1-255.
     * @param style1
     *            The first set of style flags.
     * @param style2
     *            The second set of style flags.
     * @param fore
     *            The foreground color; must not be null.
     * @param back
     *            The background color.
     * @param angle
     *            The angle in degrees clockwise.
     */
    public FontPen(final char c, final int ptSize, final int style1, final int style2, final Color fore,
            final Color back, final float angle) {
        // The point size must be 1-255 inclusive; NULL_BYTE serves as the lower bound of 0.
        if (ptSize <= NULL_BYTE || ptSize > 0x00FF) {
            throw new StyleRuntimeException("StyleEx_InvalidPointSizeFontPen", new Object[] { ptSize });
        }

        // Only characters 0x00 through 0xFF are accepted.
        if (c < NULL_BYTE || c > 0x00FF) {
            throw new StyleRuntimeException("StyleEx_InvalidCharacter", new Object[] { c });
        }

        // The foreground is required, while the background may stay null, as in DEFAULT_FONT_PEN.
        if (fore == null) {
            throw new StyleRuntimeException("StyleEx_MissingForeground");
        }

        m_char = c;
        m_pointSize = ptSize;
        m_style1 = style1;
        m_style2 = style2;
        m_foreground = fore;
        m_background = back;
        m_angle = angle;
    }

    /**
     * Determines whether another object is equal to this <code>FontPen</code> object. Two <code>FontPen</code>
     * objects are equal if the values of their <code>m_char</code>, <code>m_pointSize</code>, <code>m_style1</code>,
     * <code>m_style2</code>, <code>m_foreground</code>, <code>m_background</code> and <code>m_angle</code>
     * properties are equal.
     * <p>
     *
     * @param obj
     *            Another object.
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

        final FontPen fontPen = (FontPen) obj;

        // Float.compare tells 0.0f from -0.0f and treats NaN as equal to NaN, unlike ==.
        if (Float.compare(fontPen.m_angle, m_angle) != 0) {
            return false;
        }

        if (m_char != fontPen.m_char) {
            return false;
        }

        if (m_pointSize != fontPen.m_pointSize) {
            return false;
        }

        if (m_style1 != fontPen.m_style1) {
            return false;
        }

        if (m_style2 != fontPen.m_style2) {
            return false;
        }

        // The background may be null, so this comparison is null-tolerant. Two null backgrounds
        // count as equal.
        if (m_background != null ? !m_background.equals(fontPen.m_background) : fontPen.m_background != null) {
            return false;
        }

        if (m_foreground != null ? !m_foreground.equals(fontPen.m_foreground) : fontPen.m_foreground != null) {
            return false;
        }

        return true;
    }

    /**
     * Returns a hash code for this <code>FontPen</code> object.
     * <p>
     *
     * @return this <code>FontPen</code> object's hash code value.
     */
    @Override
    public int hashCode() {
        int result;
        result = m_char;
        result = 31 * result + m_pointSize;
        result = 31 * result + m_style1;
        result = 31 * result + m_style2;
        result = 31 * result + (m_foreground != null ? m_foreground.hashCode() : 0);
        result = 31 * result + (m_background != null ? m_background.hashCode() : 0);
        // An angle of 0.0f or -0.0f hashes as 0. equals still separates the two by Float.compare,
        // which is allowed because unequal objects may share a hash.
        result = 31 * result + (m_angle != NULL_BYTE ? Float.floatToIntBits(m_angle) : 0);
        return result;
    }

    /**
     * Gets symbol character.
     *
     * @return A valid character in the range 0-255 inclusive.
     */
    public char getChar() {
        return m_char;
    }

    /**
     * Gets symbol's size, in points.
     *
     * @return An (<code>int</code>) value in the range 1-255 inclusive.
     */
    public int getPointSize() {
        return m_pointSize;
    }

    /**
     * Gets symbol's foreground color.
     *
     * @return A (<code>Color</code>) value.
     */
    public Color getForegroundColor() {
        return m_foreground;
    }

    /**
     * Gets symbol's background color.
     *
     * @return A (<code>Color</code>) value.
     */
    public Color getBackgroundColor() {
        return m_background;
    }

    protected int getStyle1() {
        return m_style1;
    }

    protected int getStyle2() {
        return m_style2;
    }

    /**
     * The style getters each test one mask bit and ignore all the other bits in the word.
     */
    public boolean isBold() {
        return ((m_style1 & BOLD_MASK) != 0);
    }

    public boolean getItalics() {
        return ((m_style1 & ITALIC_MASK) != 0);
    }

    public boolean getUnderline() {
        return ((m_style1 & UNDERLINE_MASK) != 0);
    }

    public boolean getBorder() {
        return ((m_style1 & BORDER_MASK) != 0);
    }

    public boolean hasDropShadow() {
        return ((m_style1 & DROPSHADOW_MASK) != 0);
    }

    public boolean getBox() {
        return ((m_style2 & BOX_MASK) != 0);
    }

    public boolean hasHalo() {
        return ((m_style2 & HALO_MASK) != 0);
    }

    public boolean isAllCaps() {
        return ((m_style2 & ALLCAPS_MASK) != 0);
    }

    public boolean isDoubleSpace() {
        return ((m_style2 & DBLSPACE_MASK) != 0);
    }

    @Override
    public StyleType getType() {
        return StyleType.FONTPEN;
    }

    public float getAngle() {
        return m_angle;
    }

    @Override
    public int getUseCount() {
        return m_useCount;
    }

    public void setUseCount(final int useCount) {
        m_useCount = useCount;
    }
}
