package com.zalberio.tab.styles;

import com.zalberio.util.io.MIByteBuffer;

import java.awt.Color;

/**
 * Base class for Styles.
 *
 */
public abstract class StyleBase implements Style {
    private static final byte padding = 0;

    private int useCount;

    public StyleBase() {
        useCount = 0;
    }

    /**
     * Returns the number of times a this style has been used in graphic
     * objects.
     * <p>
     *
     * @return int count of how many objects this style is being used in
     */
    public int getUseCount() {
        return useCount;
    }

    void setUseCount(int u) {
        useCount = u;
    }

    /**
     * Increments the use count.
     */
    void incrementUseCount() {
        ++useCount;
    }

    /**
     * Decrements the use count.
     */
    void decrementUseCount() {
        --useCount;
    }

    /**
     * Only the use count is compared at this level, so two different style types with the same
     * count pass. Subclasses add their own type and attribute checks.
     */
    public boolean equals(Object o) {
        if ( o == this ) return true;
        if ( !(o instanceof StyleBase) ) return false;
        return ((StyleBase)o).useCount == useCount;
    }

    public int hashCode() {
        return useCount;
    }

    /**
     * Always writes exactly three bytes so the record keeps its fixed size. A null color is
     * written as 0,0,0 and reads back as black.
     */
    protected void writeColor(Color color, MIByteBuffer buffer) {
        if (color != null) {
            buffer.put((byte)color.getRed());
            buffer.put((byte)color.getGreen());
            buffer.put((byte)color.getBlue());
        } else {
            buffer.put( (byte)0 );
            buffer.put( (byte)0 );
            buffer.put( (byte)0 );
        }
    }
}
