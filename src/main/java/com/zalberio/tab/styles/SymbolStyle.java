/*
 * Holds one symbol style value (a character code, point size, color and angle) and moves it to and
 * from the binary style blocks that StyleTable reads and writes. The constructors check the
 * character and point-size ranges. read and write handle the same record fields in the same order.
 * Equality, hashing and equivalent all ignore the angle, so StyleTable treats symbols that differ
 * only by angle as the same entry.
 */
package com.zalberio.tab.styles;

import com.zalberio.util.ObjectUtils;
import com.zalberio.util.io.MIByteBuffer;

import java.awt.Color;
import java.io.Serializable;

/**
 * Under MIF this class represents symbol style geographic features.
 */
public final class SymbolStyle extends StyleBase implements Serializable {
    private static final float DEFAULT_ANGLE = 0f;
    /**
     * Shared default with character 0, point size 8, black and angle 0. StyleTable puts it at
     * index 0 of the symbol list, and the no-argument constructor copies its values.
     */
    public static final SymbolStyle DEFAULT_SYMBOL =
            new SymbolStyle((char) 0x00, 8, Color.BLACK, DEFAULT_ANGLE);

    private static final int MIN_POINT_SIZE = 0;
    /**
     * The accepted point size range is exclusive at MIN and inclusive at MAX: 0 is rejected, 32768
     * is accepted and 32769 is rejected.
     */
    private static final int MAX_POINT_SIZE = 0x8000;

    private char character;
    private int pointSize;
    /** The color of the symbol */
    private Color color;
    /**
     * Represents the angle of the symbol.
     */
    private float angle;

    public SymbolStyle() {
        // Copies the default's field values rather than returning the shared DEFAULT_SYMBOL, so a
        // use count set on this object does not touch the default.
        this(DEFAULT_SYMBOL);
    }

    public SymbolStyle(SymbolStyle other) {
        this(other.getChar(), other.getPointSize(), other.getColor(), other.getAngle());
    }

    public SymbolStyle(char ch, int pointSize, Color color) {
        this(ch, pointSize, color, DEFAULT_ANGLE);
    }

    public SymbolStyle(char ch, int pointSize, Color color, float angle) {
        // Only single-byte character codes are accepted; for example 0x100 throws. Color is not
        // checked and may be null.
        if (ch < 0x00 || ch > 0xFF) {
            throw new IllegalArgumentException(
                    new StringBuffer()
                            .append("Invalid character: ")
                            .append(ch)
                            .append(". Value must be within range 0x00 and 0xFF")
                            .toString()
            );
        }
        if (pointSize <= MIN_POINT_SIZE || pointSize > MAX_POINT_SIZE) {
            throw new IllegalArgumentException(
                    new StringBuffer()
                            .append("Invalid point size: ")
                            .append(pointSize)
                            .append(". Value must be within range ")
                            .append(MIN_POINT_SIZE)
                            .append(" and ")
                            .append(MAX_POINT_SIZE)
                            .append(".")
                            .toString()
            );
        }
        this.character = ch;
        this.pointSize = pointSize;
        this.color = color;
        this.angle = angle;
    }

    public boolean equals(Object obj) {
        // The superclass check runs first, then the type check, then the field comparison in
        // equivalent.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof SymbolStyle))
            return false;

        SymbolStyle other = (SymbolStyle) obj;

        return equivalent(other);
    }
    public int hashCode() {
        // Uses the same fields as equivalent (character, point size and color), so the hash agrees
        // with equals on those fields.
        return super.hashCode() + this.character + this.pointSize * 100 + (this.color != null ? this.color.hashCode():0) * 10000 ;
    }

    public String toString() {
        return new StringBuffer()
                .append("com.zalberio.tab.styles.Symbol [")
                .append("Character=")
                .append((int) character)
                .append(", ")
                .append("Point size=")
                .append(this.pointSize)
                .append(", ")
                .append("Color=")
                .append(this.color)
                .append("]")
                .toString();
    }

    public char getChar() {
        return this.character;
    }

    public float getAngle() {
        return this.angle;
    }

    public int getPointSize() {
        return this.pointSize;
    }

    public Color getColor() {
        return this.color;
    }

    public final int getType() {
        return Style.TYPE_SYMBOL;
    }

    public int getByteSize() {
        return 12;
    }

    public final void read(MIByteBuffer buffer) {
        // The record is a 4-byte use count, a 2-byte character, a 2-byte point size, one pad byte
        // and three RGB bytes, which is 12 bytes and matches getByteSize. The angle is not read
        // and keeps its constructed value.
        setUseCount(buffer.getInt());

        //Following 2bytes are a signed short used to index the character inside the font
        this.character = (char) buffer.getShort();

        //next two bytes represent point size as unsigned short
        this.pointSize = buffer.getShort() & 0xFFFF;
        //Skip over pad byte
        buffer.position(buffer.position() + 1);

        //extract rgb values
        int r = ((int) buffer.get()) & (255);
        // Masking with 255 turns a signed byte such as -1 into the channel value 255.
        int g = ((int) buffer.get()) & (255);
        int b = ((int) buffer.get()) & (255);
        this.color = new Color(r, g, b);
    }

    public final void write(MIByteBuffer buffer) {
        buffer.putInt(getUseCount());
        buffer.putShort((short) this.character);
        // A point size of 32768 is stored as the short -32768, and read restores it to 32768
        // through the & 0xFFFF mask.
        buffer.putShort((short) this.pointSize);
        //One byte of padding
        buffer.put((byte) 0);
        //Color - rgb
        writeColor(this.color, buffer);
    }

    /**
     * Return <code>true</code> if (and only if) <code>other</code>
     * has same values as <code>this</code>.
     *
     * @param other the other symbol to compare to.
     * (if <code>null</code>, <code>false</code> will be returned.
     * @return <code>true</code> if they contain the same values
     */
    public boolean equivalent(SymbolStyle other) {
        if (other == null)
            return false;
        if (other.color == null && this.color != null)
            return false;
        // The angle is left out, so two symbols that differ only in angle share one slot in
        // StyleTable.
        return (
                this.character == other.character
                        && this.pointSize == other.pointSize
                        && ObjectUtils.equals(this.color, other.color)
        );
    }
}
