package com.zalberio.tab.io.map;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.io.MIByteBuffer;

import java.util.ArrayList;

/**
 * A block of the MAP file that stores styles. Since the number of styles can
 * grow, style blocks can be chained through the offset of the next block.
 */
public class StyleBlock extends MAPBlock {
    /**
     * Constant for calculating position of data.
     */
    public static final int HEADER_SIZE = 6;

    /**
     * Byte count of the style entries, each a one-byte type tag plus the style's own bytes;
     * addStyle keeps it within 504.
     */
    private short usedBytes = 0;
    private int nextOffset = 0;

    /**
     * Styles are kept in the order they were read or added, and writeContent emits them in that
     * order.
     */
    private ArrayList styles = new ArrayList();
    private StyleBlock nextBlock = null;

    public StyleBlock(MIByteBuffer buffer, MapFile map, int offset) {
        super(buffer, map, offset);
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#readHeaderFields()
     */
    protected void readHeaderFields() {
        usedBytes = getBuffer().getShort();
        nextOffset = getBuffer().getInt();
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#writeHeaderFields()
     */
    protected void writeHeaderFields() {
        getBuffer().putShort(usedBytes);
        getBuffer().putInt(nextOffset);
    }

    protected int getHeaderSize() {
        return HEADER_SIZE;
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#readContent()
     */
    protected void readContent() {
        Style style = null;
        int styleType;

        MIByteBuffer buf = getBuffer();
                
        // Reads entries until the bytes consumed, measured from the block offset less the 6-byte
        // header, reach usedBytes. An empty block (usedBytes 0) yields no styles.
        while ((buf.position() - getBlockOffset() - HEADER_SIZE) < usedBytes) {  // compensate for the block header
            // The mask makes the tag unsigned (0..255). Only tags 1 to 4 are accepted, and any
            // other value aborts the read.
            styleType = buf.get() & 0xFF;

            switch(styleType) {
                case 1:
                    style = new Pen();
                    break;
                case 2:
                    style = new Brush();
                    break;
                case 3:
                    style = new Font();
                    break;
                case 4:
                    style = new SymbolStyle();
                    break;
                default:
                    throw new TABRuntimeException("Invalid style type");
            }
            style.read(buf);
            styles.add(style);
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#writeContent()
     */
    protected void writeContent() {
        Style style = null;

        MIByteBuffer buf = getBuffer();

        int len = styles.size();
        for (int i=0; i<len; i++) {
            style = (Style)styles.get(i);
            // The tag written here must use the same numbers readContent switches on, or the block
            // cannot be read back.
            buf.put((byte)style.getType());
            style.write(buf);
        }
    }

    /**
     * Retrieves nextBlock pointer.
     * @return StyleBlock this objects nextBlock pointer.
     */
    public StyleBlock getNextBlock() {

        // A nextOffset of 512 or less is never followed, so 0 ends the chain. The next block is
        // created once and cached, but is not read here.
        if ((nextOffset > 512) && (nextBlock == null)) {
            nextBlock = new StyleBlock(getBuffer(), getMAPFile(), nextOffset);
        }

        return nextBlock;
    }

    public int getNextOffset() {
        return nextOffset;
    }

    /**
     * Sets an offset in the StyleBlock.
     *
     * offset int offset to set
     */
    public void setNextOffset(int offset) {
        this.nextOffset = offset;
    }

    /**
     * Retrieves style objects.
     * @return ArrayList of style objects.
     */
    public ArrayList getStyles() {
        return styles;
    }

    /**
     * Clears all styles.
     */
    public void clearStyles() {
        styles.clear();
        // Resetting the count with the list lets addStyle's capacity check start from an empty
        // block again.
        usedBytes = 0;
    }

    /**
     * Adds a style to the StyleBlock.
     *
     * @param style Style to add.
     */
    public void addStyle(Style style) {
        // Each style costs its byte size plus one tag byte, and 504 is the 512-byte block less the
        // 2-byte type and the 6-byte header. Example: with 500 bytes used, a 4-byte style needs
        // 505 and is rejected.
        if ((usedBytes + style.getByteSize() + 1) > 504)
            throw new TABRuntimeException("Attempting to add too many styles to a style block.");

        this.styles.add(style);
        usedBytes += (style.getByteSize() + 1);
    }
}
