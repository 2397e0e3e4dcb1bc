package com.zalberio.tab.styles;

import com.zalberio.util.io.MIByteBuffer;

import java.io.Serializable;

/**
 * Style is the interface that all graphic object styles have to implement.
 * <p>
 *
 */
public interface Style extends Serializable {
    /**
     * Pen style identifier
     */
    public static final int TYPE_PEN = 1;

    /**
     * Brush style identifier
     */
    public static final int TYPE_BRUSH = 2;

    /**
     * Font style identifier
     */
    public static final int TYPE_FONT = 3;

    /**
     * Symbol style identifier
     */
    public static final int TYPE_SYMBOL = 4;

    /**
     * FontPen style identifier
     */
    public static final int TYPE_FONTPEN = 5;

    /**
     * Returns the type identifier for this style. It is guaranteed that
     * the type will be different from the other known types of Style.
     * Each type uniquely determines the type of Style Object. Therefore
     * a <em>cast</em> to the appropriate Class is safe.
     * <p>
     *
     * @return the style type
     */
    public int getType();

    /**
     * Return the byte size of this style when it is saved.
     * <p>
     *
     * @return byte size of this style
     */
    public int getByteSize();

    /**
     * Each implementation here reads its fields in the order write() emits them and advances the
     * buffer by getByteSize() bytes.
     */
    public void read(MIByteBuffer buffer);

    /**
     * Emits getByteSize() bytes in the order read() expects them.
     */
    public void write(MIByteBuffer buffer);
}
