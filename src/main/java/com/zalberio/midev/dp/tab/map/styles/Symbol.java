package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.StyleRuntimeException;

import java.awt.Color;
import java.io.Serializable;

/**
 * A symbol used to identify point objects.
 */
public final class Symbol implements TABStyle, Serializable {

    private static final float DEFAULT_ANGLE = 0f;

    /** Symbol -- a default of a black symbol. */
    public static final Symbol DEFAULT_SYMBOL = new Symbol('!', 8, Color.BLACK, DEFAULT_ANGLE);

    private static final int MIN_POINT_SIZE = 0;

    /**
     * 32<<10 is 32 * 1024 = 32768, the largest accepted point size.
     */
    private static final int MAX_POINT_SIZE = 32<<10;

    private final char m_char;
    private final int m_pointSize;
    private final Color m_color;
    private final float m_angle;

    private int m_useCount;

    /**
     * Constructs a new symbol using a <code>char</code>, a point size and a color.
     * <p>
     * @param sym Character value in the range 0-255.
     * @param ptSize Point size in the range 1-32768.
     * @param col Color.
     */
    public Symbol(final char sym, final int ptSize, final Color col) {
        this(sym, ptSize, col, DEFAULT_ANGLE);
    }

    /**
     * Constructs a new symbol using a <code>char</code>, a point size, a color and an angle.
     * <p>
     * @param sym Character value in the range 0-255.
     * @param ptSize Point size in the range 1-32768.
     * @param col Color.
     * @param angle The angle in degrees clockwise.
     */
    public Symbol(final char sym, final int ptSize, final Color col, final float angle) {
        // Only characters 0x00 through 0xFF are accepted.
        if (sym < 0x0000 || sym > 0x00FF) {
            throw new StyleRuntimeException("StyleEx_InvalidCharacter", new Object[]
                    {
                            sym
                    });
        }
        // The same bound as MAX_POINT_SIZE, so sizes 1 through 32768 are accepted.
        if (ptSize <= 0 || ptSize > 32<<10) {
            throw new StyleRuntimeException("StyleEx_InvalidPointSize", new Object[]
                    {
                            ptSize
                    });
        }
        m_char = sym;
        m_pointSize = ptSize;
        // The color may be null; equals and hashCode both handle that case.
        m_color = col;
        m_angle = angle;
    }

    /**
     * Determines whether another object is equal to this <code>Symbol</code> object.
     * Two <code>Symbol</code> objects are equal if the values of their
     * <code>m_char</code>, <code>m_pointSize</code>,
     * <code>m_color</code> and <code>m_angle</code> properties are equal.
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

        final Symbol symbol = (Symbol) obj;

        // Float.compare separates 0.0f from -0.0f, so those two angles make symbols unequal.
        if (Float.compare(symbol.m_angle, this.m_angle) != 0) {
            return false;
        }

        if (m_char != symbol.m_char) {
            return false;
        }

        if (m_pointSize != symbol.m_pointSize) {
            return false;
        }

        if (m_color != null ? !m_color.equals(symbol.m_color) : symbol.m_color != null) {
            return false;
        }

        return true;
    }

    /**
     * Returns a hash code for this <code>Symbol</code> object.
     *
     * @return this <code>Symbol</code> object's hash code value.
     */
    @Override
	public int hashCode() {
        int result;
        result = (int) m_char;
        result = 31 * result + m_pointSize;
        result = 31 * result + (m_color != null ? m_color.hashCode() : 0);
        // An angle of 0.0f or -0.0f adds 0. This stays consistent with equals, which only needs
        // equal symbols to hash alike.
        result = 31 * result + (m_angle != 0 ? Float.floatToIntBits(m_angle) : 0);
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
     * Gets the rotation angle of the symbol in degrees clockwise.
     *
     * @return a float angle in degrees clockwise.
     */
    public float getAngle() {
        return m_angle;
    }

    /**
     * Gets symbol's size, in points.
     *
     * @return An (<code>int</code>) value in the range 1-32768 inclusive.
     */
    public int getPointSize() {
        return m_pointSize;
    }

    /**
     * Gets symbol's color.
     *
     * @return A (<code>Color</code>) value.
     */
    public Color getColor() {
        return m_color;
    }


    @Override
	public final StyleType getType() {
        return StyleType.SYMBOL;
    }

    @Override
    public int getUseCount() {
        return m_useCount;
    }

    public void setUseCount(final int useCount) {
        m_useCount = useCount;
    }
}
