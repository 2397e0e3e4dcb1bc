package com.zalberio.tab.styles;

import com.zalberio.util.io.MIByteBuffer;

import java.awt.Color;
import java.io.Serializable;

/**
 * FontPen is a Style holding the character, point size, style masks, colors
 * and angle of a font-based graphic object.
 *
 */
public class FontPen implements Style, Serializable {

    /**
     * This is a FontPen with the default values.
     */
    public static final FontPen DEFAULT_FONT_PEN = new FontPen('D', 12, Color.BLACK, null);

    // style1 mask bit definitions
    /**
     * Style mask for bold style
     */
    public static final byte BOLD_MASK = 0x01;
    /**
     * Style mask for italic style
     */
    public static final byte ITALIC_MASK = 0x02;
    /**
     * Style mask for underline style
     */
    public static final byte UNDERLINE_MASK = 0x04;
    /**
     * Style mask for border style
     */
    public static final byte BORDER_MASK = 0x10;
    /**
     * Style mask for dropshadow style
     */
    public static final byte DROPSHADOW_MASK = 0x20;

    // style2 mask bit definitions
    /**
     * Style mask for box style
     */
    public static final byte BOX_MASK = 0x01;

    /**
     * Style mask for halo style
     */
    public static final byte HALO_MASK = 0x02;

    /**
     * Style mask for all caps style
     */
    public static final byte ALLCAPS_MASK = 0x04;

    /**
     * Style mask for double space style
     */
    public static final byte DBLSPACE_MASK = 0x08;

    private final static byte zeroByte = 0x00;
    private final static float zeroFloat = 0;
    /**
     * Unlike the other styles, FontPen has no use count. Its saved record holds only these
     * attributes.
     */
    private char character;
    private int pointSize;
    private int style1 = 0;
    private int style2 = 0;
    private Color foreground = null;
    private Color background = null;
    private float angle;

    /**
     * This will create a FontPen using DEFAULT_FONT_PEN's values.
     * <p>
     * 
     */
    public FontPen() {
        // Copies DEFAULT_FONT_PEN: character 'D', 12 point, no style bits, black foreground, null
        // background and angle 0.
        this( DEFAULT_FONT_PEN );
    }

    /**
     * Construct a FontPen with the supplied font style values.
     * <p>
     *
     * @param character
     * @param pointSize
     * @param foreground
     * @param background
     *
     * @exception IllegalArgumentException if pointSize < 1 or > 255, foreground == null
     */
    public FontPen(char character, int pointSize, Color foreground, Color background) {
        this(character, pointSize, 0, 0, foreground, background);
    }

    /**
     * Construct a FontPen with the supplied font style values.
     * <p>
     *
     * @param character 
     * @param pointSize 
     * @param style1 
     * @param style2 
     * @param foreground 
     * @param background 
     *
     * @exception IllegalArgumentException if pointSize < 1 or > 255, foreground == null
     */
    public FontPen(char character, int pointSize, int style1, int style2, Color foreground, Color background) {
        this(character, pointSize, style1, style2, foreground, background, 0);
    }

    /**
     * Construct a FontPen with the supplied font style values.
     * <p>
     *
     * @param character
     * @param pointSize
     * @param style1
     * @param style2
     * @param foreground
     * @param background
     * @param angle
     *
     * @exception IllegalArgumentException if pointSize < 1 or > 255, character > 0xFF, foreground == null
     */
    public FontPen(char character, int pointSize, int style1, int style2, Color foreground, Color background, float angle) {
        // The point size is saved as one unsigned byte, so 1 to 255 is the accepted range.
        if ( pointSize <= 0 ) throw new IllegalArgumentException("Point size for a font cannot be less then 1.");
        if ( pointSize > 255 ) throw new IllegalArgumentException("Point size for a font cannot be greater then 255.");
        // The character is also saved as a single byte. Only 0x00 to 0xFF survive write() and
        // read().
        if ( (int)character < 0 || (int)character > 255 ) {
            throw new IllegalArgumentException("Character must be within range 0x00 and 0xFF");
        }
        // A foreground is required. The background may be null and is then written as 0,0,0.
        if ( foreground == null ) throw new IllegalArgumentException("Foreground must be specified.");
        this.character = character;
        this.pointSize = pointSize;
        // The style masks are not range checked. write() keeps only their low 8 bits.
        this.style1 = style1;
        this.style2 = style2;
        this.foreground = foreground;
        this.background = background;
        this.angle = angle;
    }

    /**
     * Creates a FontPen using the style values suppled from another font pen.
     * 
     *
     * @param original
     */
    public FontPen( FontPen original ){
        // Copies the fields as they are, without the checks of the validating constructor.
        this.character = original.character;
        this.foreground = original.foreground;
        this.background = original.background;
        this.style1 = original.style1;
        this.style2 = original.style2;
        this.pointSize = original.pointSize;
        this.angle = original.angle;
    }

    /**
     * Construct the FontPen using the buffer to supply the necessary data. This
     * will advance over the buffer.
     * <p>
     *
     * @param iter buffer from which to get the data
     */
    FontPen(MIByteBuffer iter){
        // All fields come from read() unchecked, so a point size of 0 from the buffer is kept.
        read(iter);
    }

    /**
     * Returns true if this FontPen is equivalent to the supplied object.
     * FontPens are only equivalent if character, pointSize, style1, style2, foreground color,
     * background color and angle are all the same.
     * <p>
     *
     * @param obj object to compare to
     *
     * @return true if object and this FontPen are equivalent
     */
    public boolean equals(Object obj) {
        if ( obj instanceof FontPen ) {
            FontPen p = (FontPen)obj;
            // A null foreground or background only matches a null color on the other pen.
            // Angles are compared with == on the float values.
            return (character == p.character
                && pointSize == p.pointSize
                && style1 == p.style1
                && style2 == p.style2
                && (foreground == null ? p.foreground == null : foreground.equals(p.foreground))
                && (background == null ? p.background == null : background.equals(p.background))
                && angle == p.angle);
        }
        return(false);
    }

    public int hashCode() {
        return character + pointSize * 100 + style1 * 10000 + style2 + ((foreground != null)?foreground.hashCode():0) * 100000
                + ((background != null)?background.hashCode():0)*1000000 + Float.floatToIntBits(angle)*41;
    }

    /**
     * Returns the character which is displayed when this object
     * is used.
     * <p>
     *
     * @return character
     */
    public char getChar() {
        return character;
    }

    /**
     * Returns the point size of the character when this object
     * is used.
     * <p>
     *
     * @return point size of character
     */
    public int getPointSize() {
        return pointSize;
    }

    /**
     * Returns the foreground color of the character when this object
     * is used.
     * <p>
     *
     * @return foreground color
     */
    public Color getForegroundColor() {
        return foreground;
    }

    /**
     * Returns the background color of the character when this object
     * is used.
     * <p>
     *
     * @return background color
     */
    public Color getBackgroundColor() {
        return background;
    }

    /**
     * Returns the first style bitmask.
     * <p>
     *
     * @return style mask
     */
    protected int getStyle1() {
        return style1;
    }

    /**
     * Returns the second style bitmask.
     * <p>
     *
     * @return style mask
     */
    protected int getStyle2() {
        return style2;
    }

    /**
     * Returns true if bold style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean isBold() {
        return (style1 & BOLD_MASK) != 0;
    }

    /**
     * Returns true if italic style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean getItalics() {
        return (style1 & ITALIC_MASK) != 0;
    }

    /**
     * Returns true if underline style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean getUnderline() {
        return (style1 & UNDERLINE_MASK) != 0;
    }

    /**
     * Returns true if border style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean getBorder() {
        return (style1 & BORDER_MASK) != 0;
    }

    /**
     * Returns true if drop shadow style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean hasDropShadow() {
        return (style1 & DROPSHADOW_MASK) != 0;
    }

    /**
     * Returns true if box style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean getBox() {
        return (style2 & BOX_MASK) != 0;
    }

    /**
     * Returns true if halo style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean hasHalo() {
        return (style2 & HALO_MASK) != 0;
    }

    /**
     * Returns true if all caps style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean isAllCaps() {
        return (style2 & ALLCAPS_MASK) != 0;
    }

    /**
     * Returns true if double space style is in use.
     * <p>
     *
     * @return true if style in use
     */
    public boolean isDoubleSpace() {
        return (style2 & DBLSPACE_MASK) != 0;
    }

    public int getType() {
        return Style.TYPE_FONTPEN;
    }

    public final void read(MIByteBuffer buffer) {
        // Field order is character, point size, style1, style2, foreground RGB, background RGB,
        // then the angle as a short. write() must match it.
        character = (char)MIByteBuffer.unsignByte(buffer.get());
        pointSize = MIByteBuffer.unsignByte(buffer.get());
        style1 = buffer.get() & 0xFF;
        style2 = buffer.get() & 0xFF;
        int r = buffer.get() & 0xFF;
        int g = buffer.get() & 0xFF;
        int b = buffer.get() & 0xFF;
        foreground = new Color(r, g, b);
        r = buffer.get() & 0xFF;
        g = buffer.get() & 0xFF;
        b = buffer.get() & 0xFF;
        // The background is never null after read(). A null background written as 0,0,0 comes back
        // as black.
        background = new Color(r, g, b);
        // The angle is stored in tenths as a signed short, so 455 reads back as 45.5.
        angle = (float)buffer.getShort()/10;
    }

    public final void write(MIByteBuffer buffer) {
        // Written as single bytes. The constructor checks keep the character and point size within
        // 0 to 255.
        buffer.put( (byte)character );
        buffer.put( (byte)pointSize );
        buffer.put( (byte)style1 );
        buffer.put( (byte)style2 );
        writeColor(foreground, buffer);
        writeColor(background, buffer);
        // Tenths are truncated toward zero, so 12.34 becomes 123 and reads back as 12.3. Products
        // outside the short range wrap: 4000 becomes 40000, which is stored as -25536.
        buffer.putShort((short)(angle*10));
    }

    public int getByteSize() {
        // Four single bytes, six color bytes and a 2-byte angle: 12 bytes, with no use count.
        return 4 * Byte.SIZE / 8 + 6 * Byte.SIZE / 8 + Short.SIZE / 8;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * FontPen does not extend StyleBase, so it has its own color writer with the same 0,0,0 rule
     * for null.
     */
    private void writeColor(Color color, MIByteBuffer buffer) {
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
