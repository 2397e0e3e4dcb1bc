package com.zalberio.tab.styles;

import com.zalberio.util.ObjectUtils;
import com.zalberio.util.io.MIByteBuffer;

import java.awt.Color;
import java.io.Serializable;

/**
 * Brush is used to hold the attributes of a brush.
 *
 */
public final class Brush extends StyleBase implements Serializable {
    /**
     * Hollow brush pattern
     */
    public static final short PATTERN_HOLLOW = 1;

    /**
     * Solid brush pattern
     */
    public static final short PATTERN_SOLID = 2;

    /**
     * Constant value for the transparent brush
     */
    public static final Brush TRANSPARENT = new Brush(java.awt.Color.BLACK,
                                                      java.awt.Color.WHITE,
                                                      true,
                                                      PATTERN_HOLLOW);
    /**
     * Constant value for the black brush
     */
    public static final Brush BLACK = new Brush(java.awt.Color.BLACK,
                                                java.awt.Color.WHITE,
                                                false,
                                                PATTERN_SOLID);

    /**
     * Constant value for the default brush
     */
    public static final Brush DEFAULT_BRUSH = TRANSPARENT;

    /**
     * This is short to support pattern values up to 255.
     */
    private short pattern;
    private boolean transparentBackground;
    private Color foregroundColor = Color.BLACK;
    private Color backgroundColor = Color.WHITE;

    /**
     * Creates a brush using the default brush values.
     * 
     */
    public Brush() {
        // Copies the attributes of DEFAULT_BRUSH (TRANSPARENT) into a new object. The use count
        // starts at zero and is not shared with the constant.
        this(DEFAULT_BRUSH);
    }

    /**
     * Creates a brush using the supplied attributes.
     * 
     *
     * @param foregroundColor color for the foreground of the brush
     * @param backgroundColor color for the background of the brush
     * @param transparentBackground true if the brush should be transparent
     * @param pattern pattern id for the brush
     *
     * @exception IllegalArgumentException if pattern is out of range
     */
    public Brush(Color foregroundColor, Color backgroundColor,
                 boolean transparentBackground, short pattern) {
        setAll(pattern, transparentBackground, foregroundColor, backgroundColor);
    }

    /**
     * Creates a brush using all of the same attributes of the supplied brush.
     *
     * @param original to copy
     */
    public Brush( Brush original ){
        // Copies pattern, transparency and colors only. The new brush's use count starts at zero,
        // so equals() against an original with a nonzero count returns false.
        setAll( original.pattern, original.transparentBackground, original.foregroundColor, original.backgroundColor );
    }

    // Creates a solid brush using one color for foreground and background.
    Brush(Color brushColor) {
        setAll(PATTERN_SOLID, false, brushColor, brushColor);
    }

    // create a brush from the supplied data.
    Brush(int i, boolean b, Color fg, Color bg) {
        setAll(i, b, fg, bg);
    }

    public Object clone() {
        return new Brush(this);
    }

    /**
     * Set the attributes of this brush.
     */
    void setAll(int i, boolean b, Color fg, Color bg) {
        // The pattern is written as one unsigned byte, so only 0 to 255 round-trip. The field is a
        // short because a Java byte only reaches 127.
        if ( i < 0 || i > 255 ) throw new IllegalArgumentException("Invalid pattern specified. Must be between 0 and 255.");
        pattern = (short)i;
        transparentBackground = b;
        // Null colors become black, for background as well as foreground, so after setAll()
        // neither color is ever null.
        foregroundColor = (fg != null) ? fg : Color.BLACK;
        backgroundColor = (bg != null) ? bg : Color.BLACK;
    }

    /**
     * Copy the attributes from another object into this one.
     *
     * @param original attributes to copy
     */
    void copyFrom( Brush original ){
        setAll( original.pattern, original.transparentBackground,
                original.foregroundColor, original.backgroundColor );
    }

    /**
     * Two brushes are equal if they have the same use count, pattern, styling and color.
     * <p>
     *
     * @param o the brush to compare against
     *
     * @return true if the brushes are equal
     */
    public boolean equals(Object o) {
        // The use count is part of equality here. Use equivalent() to compare the attributes
        // alone.
        if ( !super.equals(o) ) return false;
        if ( !(o instanceof Brush) ) return false;
        return equivalent((Brush)o);
    }

    public String toString() {
        return "com.zalberio.tab.styles.Brush [pattern="+pattern+", transparent="+transparentBackground+", boreground="+foregroundColor+", background="+backgroundColor+"]";
    }

    public int hashCode() {
        // The use count is added in, so the hash changes whenever the use count does.
        return super.hashCode() + (pattern + ((transparentBackground) ? 100 : 200)
            + (((foregroundColor != null) ? foregroundColor.hashCode() : 0) * 1000)
            + (((backgroundColor != null) ? backgroundColor.hashCode() : 0) * 1000));
    }

    /**
     * Returns the type identifier for this style. It is guaranteed that
     * the type will be different from the other known types of Style.
     * Each type uniquely determines the type of Style Object. Therefore
     * a <em>cast</em> to the appropriate Class is safe.
     *
     * @return the style type
     */
    public final int getType() {
        return Style.TYPE_BRUSH;
    }

    /**
     * Returns the pattern id of this brush.
     * There are two special pattern ids: PATTERN_HOLLOW and PATTERN_SOLID.
     * <p>
     *
     * @return pattern
     */
    public int getPattern() {
        return pattern;
    }

    /**
     * Returns true if this brush has a transparent background.
     * <p>
     *
     * @return true if background is transparent
     */
    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    /**
     * Returns the foreground color of this brush.
     * <p>
     *
     * @return foreground color
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Returns the background color of this brush.
     * <p>
     *
     * @return background color
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public final int getByteSize() {
        // The 4-byte use count plus 8 single bytes: pattern, transparency flag, three foreground
        // and three background RGB bytes. That is 12 bytes in all.
        return  Integer.SIZE / 8 + 8 * Byte.SIZE / 8 ;
    }

    public final void read(MIByteBuffer buffer) {
        // Fields must be read in exactly the order write() emits them.
        setUseCount(buffer.getInt());
        // Read as unsigned, so the pattern is always 0 to 255 here, the same range setAll()
        // accepts.
        pattern = (short) MIByteBuffer.unsignByte(buffer.get());
        // Any nonzero byte means transparent. write() only ever emits 0 or 1.
        transparentBackground = buffer.get() != 0;
        int r = MIByteBuffer.unsignByte(buffer.get());
        int g = MIByteBuffer.unsignByte(buffer.get());
        int b = MIByteBuffer.unsignByte(buffer.get());
        foregroundColor = new Color(r, g, b);
        r = MIByteBuffer.unsignByte(buffer.get());
        g = MIByteBuffer.unsignByte(buffer.get());
        b = MIByteBuffer.unsignByte(buffer.get());
        backgroundColor = new Color(r, g, b);
    }

    public final void write(MIByteBuffer buffer) {
        buffer.putInt(getUseCount());
        // Narrowing keeps the low 8 bits. Pattern 255 is stored as 0xFF, and read() turns it back
        // into 255.
        buffer.put((byte) pattern);
        buffer.put((byte)((transparentBackground)?1:0));
        writeColor(foregroundColor, buffer);
        writeColor(backgroundColor, buffer);
    }

    /**
     * Returns true if the pattern, transparency and colors of this brush and
     * the supplied brush are equal. The use count is not compared.
     * <p>
     *
     * @param b the brush to compare against
     *
     * @return true if the brushes are equivalent
     */
    public boolean equivalent(Brush b) {
        if (b == null) return (false);
         // a null background will result in black anyway...

        return (pattern == b.pattern
             && transparentBackground == b.transparentBackground
             && ObjectUtils.equals(foregroundColor, b.foregroundColor)
             && ObjectUtils.equals(backgroundColor, b.backgroundColor));
    }

}
