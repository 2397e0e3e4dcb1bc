package com.zalberio.tab.styles;

import com.zalberio.util.ObjectUtils;
import com.zalberio.util.io.MIByteBuffer;

import java.awt.Color;
import java.io.Serializable;

/**
 * Pen is used to hold the attributes of a pen.
 *
 */
public final class Pen extends StyleBase implements Serializable {

    /**
     * Hollow pattern constant
     */
    public static final short PATTERN_HOLLOW = 1;
    /**
     * Solid pattern constant
     */
    public static final short PATTERN_SOLID = 2;

    // Maximum widths for point and pixel units.
    private static final float maxPointWidth = 203.7f;
    /**
     * Pixel widths run up to 7. This matches read(), which takes a first byte of 7 or less with a
     * zero third byte to mean pixel units.
     */
    private static final int maxPixelWidth = 7;
    /**
     * Constant value for the black pen
     */
    public static final Pen BLACK = new Pen(1.0f, Color.black);
    /**
     * Constant value for the hollow pen
     */
    public static final Pen HOLLOW = new Pen(0, PATTERN_HOLLOW, Color.black);
    /**
     * Constant value for the default pen
     */
    public static final Pen DEFAULT_PEN = Pen.BLACK;

    /**
     * Lowest allowed pattern value
     */
    private static final short PATTERN_MIN = 0;
    /**
     * Highest allowed pattern value
     */
    private static final short PATTERN_MAX = 255;

    private float width;
    private short pattern; // accomodates 255
    private Color color;
    private boolean pixelUnits;

    /**
     * Creates a pen using the supplied attributes. This pen will have
     * a real width, not a pixel width.
     *
     * @param width of pen lines in points
     * @param pattern fill pattern for pen
     * @param color point color of pen
     */
    public Pen(float width, int pattern, Color color) {
        // A float width always gives a point pen. The int overload gives a pixel pen.
        setAll( width, false, pattern, color );
    }

    /**
     * Creates a pen using the supplied attributes. This pen will have
     * a pixel width, not a real width.
     *
     * @param width of pen lines in pixels
     * @param pattern fill pattern for pen
     * @param color point color of pen
     */
    public Pen(int width, int pattern, Color color){
        // Chosen for int arguments. HOLLOW passes 0, so it is a pixel pen of width 0. Pen() gives
        // a pixel width of 1, while BLACK uses 1.0 points.
        setAll( width, true, pattern, color );
    }

    /**
     * Creates a pen using the default attributes.
     * <p>
     * 
     */
    public Pen() {
        this(1, PATTERN_SOLID, Color.black);
    }

    /**
     * Creates a pen with the solid pattern using the supplied attributes.
     *
     * @param width of pen lines in points
     * @param color point color of pen
     */
    public Pen(float width, Color color) {
        this(width, PATTERN_SOLID, color);
    }

    /**
     * Creates a pen using the supplied attributes. This pen will be an exact
     * copy of the pen passed in.
     *
     * @param original to copy
     */
    public Pen( Pen original ){
        // Copies the fields directly, without validation. The copy's use count starts at zero.
        copyFrom(original);
    }

    public Object clone() {
        return new Pen(this);
    }

    private void setAll( float width, boolean isPixel, int pattern, Color color ) {
        if ( pattern < PATTERN_MIN || pattern > PATTERN_MAX ){
            throw new IllegalArgumentException("Pattern must be greater than or equal to "+PATTERN_MIN +" and less than or equal to "+PATTERN_MAX+": "+pattern);
        }

        // Only a hollow pen may have width 0; other patterns need a positive width. Both upper
        // limits are inclusive, so 7 pixels or 203.7 points are accepted.
        boolean bWidthTooSmall = (pattern == PATTERN_HOLLOW) ? width < 0 : width <= 0;
        boolean bWidthTooBig = width > (isPixel ? maxPixelWidth : maxPointWidth );
        if ( bWidthTooSmall || bWidthTooBig ){
            throw new IllegalArgumentException("Width must be greater than "
                                               +((pattern == PATTERN_HOLLOW) ? "or equal to " : "")
                                               +"0 and less than "+(isPixel ? ""+maxPixelWidth : ""+maxPointWidth)
                                               +": "+width);
        }

        this.width = width;
        this.pattern = (short)Math.min(pattern,255);
        this.color = (color != null) ? color : Color.BLACK;
        pixelUnits = isPixel;
    }

    private void copyFrom( Pen original ) {
        width = original.width;
        pattern = original.pattern;
        color = original.color;
        pixelUnits = original.pixelUnits;
    }

    /**
     * Two pens are equal if they have the same use count, pattern, width and color.
     * <p>
     *
     * @param o the pen to compare against
     *
     * @return true if the pens are equal
     */
    public boolean equals(Object o) {
        if ( !super.equals(o) ) return false;
        if ( !(o instanceof Pen) ) return false;
        return equivalent((Pen)o);
    }

    /**
     * Two pens are equivalent if they have the same width, measurement units, pattern
     * and color.
     * <p>
     *
     * @param b the pen to compare against
     *
     * @return true if the pens are equivalent
     */
    public boolean equivalent( Pen b ){
        if ( b == null ) return false;
        return (width == b.width && pixelUnits == b.pixelUnits && pattern == b.pattern
                && ObjectUtils.equals(color, b.color));
    }

    public int hashCode() {
        // Includes the use count, so the hash changes with it. pixelUnits is left out.
        return super.hashCode() + (int)(width*10f + pattern*100 + (((color != null)?color.hashCode():0)*1000));
    }

    /**
     * Returns the type identifier for this style. It is guaranteed that
     * the type will be different from the other known types of Style.
     * Each type uniquely determines the type of Style Object. Therefore
     * a cast to the appropriate Class is safe.
     *
     * @return the style type
     */
    public final int getType() {
        return Style.TYPE_PEN;
    }

    /**
     * Gets the fill pattern. There are two pen patterns it is safe to
     * compare using the == operator: PATTERN_HOLLOW, PATTERN_SOLID
     * <p>
     *
     * @return pattern
     */
    public int getPattern() {
        return pattern;
    }

    /**
     * Gets the width in pixels or MapInfo points of the line drawn by this Pen.
     *
     * @return width in native format
     */
    public float getWidth() {
        return width;
    }

    /**
     * Returns true if the width value is in pixel units, false if it is
     * in points.
     * <p>
     *
     * @return true if pixel units
     */
    public boolean isPixel() {
        return pixelUnits;
    }

    /**
     * Gets the color used when drawing lines.
     * <p>
     *
     * @return pen color
     */
    public Color getColor() {
        return color;
    }

    public final int getByteSize() {
        // The 4-byte use count, then the width-high, pattern and width-low bytes, then 3 RGB
        // bytes: 10 bytes.
        return Integer.SIZE / 8 + 3 * (Byte.SIZE / 8) + 3 * (Byte.SIZE / 8);
    }

    public final void read(MIByteBuffer buffer) {
        setUseCount(buffer.getInt());
        byte byte1 = buffer.get();
        pattern = (short) MIByteBuffer.unsignByte(buffer.get());
        byte byte3 = buffer.get();
        // A pixel pen writes its width in the first byte and zero in the third. A point pen writes
        // tenths of a point: the high part plus 8 goes in the first byte and the low byte in the
        // third. So 1.0 point gives 8 and 10, and 203.7 gives 15 and 0xF5.
        if (byte3 == 0 && byte1 <= 7) {
            width = byte1 & 0xFF;
            pixelUnits = true;
        } else {
            short part2 = (short)(byte3 & 0xFF);
            short part1;
            // A first byte of 8 or more carries the high part of the tenths value. Below 8, the
            // third byte alone holds the tenths.
            if (byte1 >= 8) {
                part1 = (short)(byte1 - 8);
                part2 = (short)(((byte3 & 0xFF) << 0) + ((part1 & 0xFF) << 8));
            }
            // Converts tenths back to points, so 2037 gives 203.7.
            width = (float)part2 / 10;
            pixelUnits = false;
        }
        int r = MIByteBuffer.unsignByte(buffer.get());
        int g = MIByteBuffer.unsignByte(buffer.get());
        int b = MIByteBuffer.unsignByte(buffer.get());
        color = new Color(r, g, b);
    }

    public final void write(MIByteBuffer buffer) {
        buffer.putInt( getUseCount() );
        byte unit = 0;
        byte w = 0;
        if ( pixelUnits ){
            // The third byte stays 0, which read() takes as the pixel-unit marker.
            unit = (byte)width;
        }
        else{
            // Truncated to tenths, so 1.25 points is stored as 12 and reads back as 1.2.
            int ti = (int)(width*10);
            // Adding 8 marks point units. For widths up to 203.7 the high part is at most 7, which
            // keeps this byte at 15 or less.
            unit = (byte)((ti >>> 8)+8);
            w = (byte)(ti >>> 0);
        }
        buffer.put(unit);
        buffer.put((byte)pattern);
        buffer.put(w);
        writeColor(color, buffer);
    }
}
