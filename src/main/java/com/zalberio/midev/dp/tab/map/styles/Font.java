package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.StyleRuntimeException;

import java.io.Serializable;

/**
 * A font name.
 */
public final class Font implements TABStyle, Serializable {

    /** The MapInfo Version 3.0 Compatible font. */
    public static final Font MAPINFO_30COMPATIBLE = new Font("MapInfo 3.0 Compatible");

    /** Font -- a default of MapInfo 3.0 Compatible. */
    public static final Font DEFAULT_FONT = Font.MAPINFO_30COMPATIBLE;

    /**
     * A null name is allowed by the constructor. Only the name takes part in equals and hashCode.
     */
    private final String m_name;
    private int m_useCount;

    /**
     * Constructs a new font.
     * <p>
     *
     * @param name The font name.
     */
    public Font(final String name) {
        // Names longer than 32 characters are rejected, so a 33-character name throws and one of
        // exactly 32 is accepted.
        if (name != null && name.length() > 32) {
            throw new StyleRuntimeException("StyleEx_InvalidFontName");
        }

        m_name = name;
    }

    /**
     * Determines whether another object is equal to this <code>Font</code> object.
     * Two <code>Font</code> objects are equal if the values of their
     * <code>name</code> property are equal.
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

        final Font font = (Font) obj;
        // Comparison is case-sensitive, so names that differ only in case are different fonts.
        if (m_name == null ? font.m_name != null : !m_name.equals(font.m_name)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a hash code for this <code>Font</code> object.
     *
     * @return this <code>Font</code> object's hash code value.
     */
    @Override
	public int hashCode() {
        // Matches equals, which compares only the name; the use count plays no part.
        return m_name == null ? 0 : m_name.hashCode();
    }


    @Override
	public final StyleType getType() {
        return StyleType.FONT;
    }

    /**
     * Gets the font name
     * <p>
     *
     * @return A (<code>String</code>) font name.
     */
    public String getName() {
        return m_name;
    }

    @Override
    public int getUseCount() {
        return m_useCount;
    }

    public void setUseCount(final int useCount) {
        m_useCount = useCount;
    }
}
