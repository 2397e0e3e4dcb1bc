package com.zalberio.midev.dp.tab.map.styles;

import java.awt.Color;
import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * A symbol that has its shape and color corresponds to a given bitmap file.
 */
public final class EFFSymbol implements TABStyle, Serializable {
    /**
     * The minimal point size.
     */
    private static final int MIN_POINT_SIZE = 0;

    /**
     * The maximum point size.
     */
    private static final int MAX_POINT_SIZE = 32768;

    /**
     * The bitmap's file name is a one-to-31-character string.
     */
    private String m_fileName;

    /**
     * The bitmap's color. When color is an NULL reference, the bitmap file's color characteristics are used by the renderers.
     */
    private Color m_color;

    /**
     * The bitmap's point size.
     */
    private int m_pointSize;

    /**
     * This integer indicates special drawing characteristics of the bitmap. Bits in this word are flags.
     */
    private int m_customStyle;

    /**
     * The number of usages in the map for this <code>EFFSymbol</code>.
     */
    private int m_useCount;

    /**
     * Default constructor.
     * <p>
     *
     * @param fileName Name of the bitmap file (must be 1-31 chars long). This parameter cannot be null or empty.
     * @param color A bitmap's new color. If the given color is an NULL reference, the bitmap file's color characteristics are used by the renderers.
     * @param pointsize A bitmap's new point size, greater than 0 and at most 32768.
     * @param custStyle This integer indicates special drawing characteristics of the bitmap. Bits in this word are flags.
     * @throws IllegalArgumentException if the given <code>fileName</code> is not 1-31 characters long or pointSize does not fall in the range (0-32768].
     */
    public EFFSymbol(final String fileName, final Color color,
            final int pointsize, final int custStyle) {

        set(fileName, color, pointsize, custStyle);
    }

    /**
     * Makes a copy of an existing <code>EFFSymbol</code>.
     * <p>
     *
     * @param bitmapSymbol An EFFSymbol to be copied. Only immutable properties of the given object (of <code>EFFSymbol</code> type) are copied to the other object.
     */
    public EFFSymbol(final EFFSymbol bitmapSymbol) {
       set(bitmapSymbol.getFileName(), bitmapSymbol.getColor(), bitmapSymbol
               .getPointSize(), bitmapSymbol.getCustomStyle());
    }

    /**
     * Gets the type of the <code>EFFSymbol</code>, which is always EFFSYMBOL.
     * <p>
     *
     * @return An EFFSYMBOL (<code>StyleType</code>) value.
     */
    @Override
	public StyleType getType() {
        return StyleType.EFFSYMBOL;
    }

    /**
     * Gets the name of a font bitmap file.
     * <p>
     *
     * @return A font bitmap file name.
     */
    public String getFileName() {
        return m_fileName;
    }

    /**
     * Gets the color of the <code>EFFSymbol</code>.
     * <p>
     *
     * @return A (<code>Color</code>) value. If the bitmap file's color characteristics are used by the renderers, <code>null</code> is returned.
     */
    public Color getColor() {
        return m_color;
    }

    /**
     * Gets <code>EFFSymbol</code> point size.
     * <p>
     *
     * @return A (<code>int</code>) value.
     */
    public int getPointSize() {
        return m_pointSize;
    }

    /**
     * Gets a custom style for <code>EFFSymbol</code>.
     * <p>
     *
     * @return The (<code>int</code>) value indicating special drawing characteristics of the bitmap.
     */
    public int getCustomStyle() {
        return m_customStyle;
    }

    /**
     * Indicates whether the parent object is equal to the given object.
     * <p>
     *
     * @param obj The object with which to compare this object.
     * @return True if the parent object is equal to the given object; false, otherwise.
     */
    @Override
	public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Only EFFSymbol instances can reach the cast below.
        if (!(obj instanceof EFFSymbol)) {
            return false;
        }

        final EFFSymbol bmpSymbol = (EFFSymbol) obj;

        return equivalent(bmpSymbol);
    }

    /**
     * A hash code for an <code>EFFSymbol</code> object.
     * <p>
     *
     * @return A hash code computed from <code>m_fileName</code>, <code>m_pointSize</code> and <code>m_color</code>.
     */
    @Override
	public int hashCode() {
        // Adds pointSize*10 plus colorHash*1000, which may wrap on int overflow. A null color adds
        // 0, so point size 12 with no color adds 120. Custom style is not hashed,
        // but equal symbols still hash alike.
        return m_fileName.hashCode()
                + (m_pointSize * 10 + (m_color != null ? m_color.hashCode() : 0) * 1000);
    }

    /**
     * Compares equivalance of this <code>EFFSymbol</code> to the given value.
     * <p>
     *
     * @param bmpSymbol An <code>EFFSymbol</code> against which to compare this <code>EFFSymbol</code>.
     * @return true if the <code>EFFSymbol</code> are equivalent; otherwise false.
     */
    public boolean equivalent(final EFFSymbol bmpSymbol) {
        // File name, point size, custom style and color must all match; the use count is ignored.
        // ObjectUtils.equals treats two null colors as equal, so symbols that both defer to the
        // bitmap's own colors can match.
        return m_fileName.equals(bmpSymbol.m_fileName)
                && m_pointSize == bmpSymbol.m_pointSize
                && m_customStyle == bmpSymbol.m_customStyle
                && ObjectUtils.equals(m_color, bmpSymbol.m_color);
    }

    /**
     * Sets the properties for the <code>EFFSymbol</code>.
     * <p>
     *
     * @param fileName Name of the bitmap file (must be 1-31 chars long). This parameter cannot be null or empty.
     * @param color A bitmap's new color. If the given color is an NULL reference, the bitmap file's color characteristics are used by the renderers.
     * @param pointsize A bitmap's new point size, greater than 0 and at most 32768.
     * @param custStyle This integer indicates special drawing characteristics of the bitmap. Bits in this word are flags.
     */
    private void set(final String fileName, final Color color,
            final int pointsize, final int custStyle) {
        // Accepts lengths 1 through 31 inclusive. A null file name throws NullPointerException
        // from length() before any field is set.
        if (fileName.length() > 31 || fileName.length() < 1) {
            throw new IllegalArgumentException("Invalid filename: " + fileName
                    + ". Filename length should be >1 and <31");
        }
        // The size must lie in (0, 32768]; 0 is rejected and 32768 is accepted. Both checks run
        // before any assignment, so a failed set leaves the fields unchanged.
        if (pointsize <= MIN_POINT_SIZE || pointsize > MAX_POINT_SIZE) {
            throw new IllegalArgumentException("Invalid point size: "
                    + pointsize + ". Value must be within range " + MIN_POINT_SIZE
                    + " and " + MAX_POINT_SIZE + ".");
        }

        this.m_fileName = fileName;
        this.m_pointSize = pointsize;
        // A null color is stored as given, meaning the bitmap file's own colors apply.
        this.m_color = color;
        this.m_customStyle = custStyle;
    }

    @Override
    public int getUseCount() {
        return m_useCount;
    }

    /**
     * The copy constructor does not carry this count over; a copy starts at 0.
     */
    public void setUseCount(final int useCount) {
        m_useCount = useCount;
    }
}
