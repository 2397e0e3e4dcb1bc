package com.zalberio.tab.styles;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.io.map.MapFile;
import com.zalberio.tab.io.map.StyleBlock;
import com.zalberio.util.io.MIByteBuffer;

import java.util.ArrayList;

/**
 * A management class for managing styles in an MI table.  Maintains in-memory
 * lists of unique styles.  Reads tables from a buffer.  Writes tables to a
 * buffer maintaining use counts.
 */
public class StyleTable {
    /**
     * Each list holds at most 256 entries, counting the default at index 0, so style ids stay
     * within 0..255.
     */
    private static final String STYLE_LIMIT_MESSAGE =
            "The number of styles limit has been exceeded (256).";
    /**
     * Style ids are indexes into these lists. After readStyleTables, index 0 holds the default
     * style, which is never removed and never written.
     */
    private ArrayList pens = new ArrayList();
    private ArrayList brushes = new ArrayList();
    private ArrayList symbols = new ArrayList();
    private ArrayList fonts = new ArrayList();
    private MapFile header = null;

    public StyleTable(MapFile header) {
        this.header = header;
    }

    public int getPenCount() {
        return pens.size();
    }

    public int getBrushCount() {
        return brushes.size();
    }

    public int getSymbolCount() {
        return symbols.size();
    }

    public int getFontCount() {
        return fonts.size();
    }

    /**
     * This runs before an append, so a list that already holds 256 entries throws instead of
     * growing.
     */
    private void checkLimit(ArrayList table) {
        if (table.size() >= 256)
            throw new TABRuntimeException(STYLE_LIMIT_MESSAGE);
    }

    /**
     * Returns the index of an equivalent pen, or appends this one. The use count goes on the
     * stored pen at the returned index.
     */
    public int addPen(Pen pen) {
        //Reuse an equivalent pen if one is already in the table
        int id = findPenIndex(pen);
        if (id < 0) {
            checkLimit(this.pens);
            this.pens.add(pen);
            id = pens.size() - 1;
        }
        //Set use count if this is not the default tab style
        if (id > 0)
            ((Pen) pens.get(id)).incrementUseCount();
        return id;
    }

    public int addBrush(Brush brush) {
        //Reuse an equivalent brush if one is already in the table
        int id = findBrushIndex(brush);
        // The find methods return -1 when nothing is equivalent.
        if (id == -1) {
            checkLimit(this.brushes);
            this.brushes.add(brush);
            id = brushes.size() - 1;
        }
        //Set use count if this is not the default tab style
        if (id > 0)
            ((Brush) brushes.get(id)).incrementUseCount();
        return id;
    }


    public int addSymbol(SymbolStyle symbol) {
        //Reuse an equivalent symbol if one is already in the table
        int id = findSymbolIndex(symbol);
        if (id < 0) {
            checkLimit(this.symbols);
            this.symbols.add(symbol);
            id = symbols.size() - 1;
        }
        //Set use count if this is not the default tab style
        if (id > 0)
            ((SymbolStyle) symbols.get(id)).incrementUseCount();
        return id;
    }

    public int addFont(Font font) {
        //Reuse an equivalent font if one is already in the table
        int id = findFontIndex(font);
        if (id < 0) {
            checkLimit(this.fonts);
            this.fonts.add(font);
            id = fonts.size() - 1;
        }
        //Set use count if this is not the default tab style
        if (id > 0)
            ((Font) fonts.get(id)).incrementUseCount();
        return id;
    }

    public Pen getPen(int id) {
        return (Pen) pens.get(id);
    }

    public Brush getBrush(int id) {
        return (Brush) brushes.get(id);
    }

    public SymbolStyle getSymbol(int id) {
        return (SymbolStyle) symbols.get(id);
    }

    public Font getFont(int id) {
        return (Font) fonts.get(id);
    }

    /**
     * Returns the index of the highest use count. Ties keep the earlier index, and an empty list
     * gives 0. Example: counts [0, 3, 3] give index 1.
     */
    private int getMostUsedIndex(ArrayList table) {
        int index = 0;
        if (table.size() > 0) {
            StyleBase mostUsed = (StyleBase) table.get(0);
            for (int i = 1; i < table.size(); i++) {
                StyleBase candidate = (StyleBase) table.get(i);
                if (candidate.getUseCount() > mostUsed.getUseCount()) {
                    index = i;
                    mostUsed = candidate;
                }
            }
        }
        return index;
    }

    public int getDefaultPen() {
        return getMostUsedIndex(pens);
    }

    public int getDefaultBrush() {
        return getMostUsedIndex(brushes);
    }

    public int getDefaultSymbol() {
        return getMostUsedIndex(symbols);
    }

    public int getDefaultFont() {
        return getMostUsedIndex(fonts);
    }

    /**
     * Since this method is operating in a binary oriented medium style ids == List index.
     */
    public void readStyleTables(MIByteBuffer buffer) {
        //Read the style blocks
        //Fill list with default styles to ensure valid style ids are maintained.
        pens.clear();
        brushes.clear();
        symbols.clear();
        fonts.clear();

        // The defaults take index 0 before any block is read, so the first style of each type read
        // from the file gets id 1.
        pens.add(Pen.DEFAULT_PEN);
        brushes.add(Brush.DEFAULT_BRUSH);
        symbols.add(SymbolStyle.DEFAULT_SYMBOL);
        fonts.add(Font.DEFAULT_FONT);

        int blockOffset = header.getFirstStyleOffset();
        StyleBlock currentBlock = new StyleBlock(buffer, header, blockOffset);
        int currentBlockIndex = 0;
        // The walk stops at a null next block or at the header's block count, whichever comes
        // first.
        while (currentBlock != null && currentBlockIndex < header.getNumStyleBlocks()) {
            currentBlock.readBlock();

            //Add the styles to the appropriate array
            for (int i = 0; i < currentBlock.getStyles().size(); i++) {
                Style style = (Style) currentBlock.getStyles().get(i);
                int type = style.getType();
                // Type codes are 1 pen, 2 brush, 3 font and 4 symbol, as in getId and addStyle.
                // Ids within a type follow file order.
                switch (type) {
                    case Style.TYPE_PEN:
                        pens.add(style);
                        break;
                    case Style.TYPE_BRUSH:
                        brushes.add(style);
                        break;
                    case Style.TYPE_FONT:
                        fonts.add(style);
                        break;
                    case Style.TYPE_SYMBOL:
                        symbols.add(style);
                        break;
                    default:
                        // An unknown type aborts the read and leaves the lists partly filled.
                        throw new TABRuntimeException("Invalid style type");
                }
            }
            //This assumes the block is linked to the next block in the file
            //and that the block count in the header is correct.
            currentBlock = currentBlock.getNextBlock();
            currentBlockIndex++;
        }
    }

    /**
     * Writes all non-default styles into the chain of style blocks, reusing the
     * existing chain where present and appending new blocks at unused offsets.
     */
    public void writeStyleTables(MIByteBuffer buffer) {
        // An offset below 512 is taken to mean there is no existing style block chain.
        int offset = header.getFirstStyleOffset();
        // When only the defaults remain, any existing chain is released and the header records no
        // style blocks.
        if (pens.size() == 1 && brushes.size() == 1 && symbols.size() == 1 && fonts.size() == 1) {
            if (offset >= 512) {
                header.deleteBlock(offset);
            }
            header.setFirstStyleOffset(0);
            header.setNumStyleBlocks(0);
            header.setNumberOfStyles(0, 0, 0, 0);
            return;
        }

        //Set when there is no existing style block chain to read from
        boolean isNew = false;
        //If the file had no style blocks start writing at the next unused offset
        if (offset < 512) {
            offset = header.getUnusedOffset();
            header.setFirstStyleOffset(offset);
            // isNew keeps readBlock from reading an offset that never held a block.
            isNew = true;
        }

        StyleBlock currentBlock = null;
        StyleBlock lastBlock = null;
        int blockCount = 0;
        // Styles are flattened in the order pens, brushes, symbols, fonts, skipping index 0 of
        // each. This order is the layout the reader sees.
        ArrayList styles = new ArrayList();

        //Copy the styles from the individual tables, excluding the default styles,
        //into a list for processing.

        if (pens.size() > 1)
            styles.addAll(pens.subList(1, pens.size()));
        if (brushes.size() > 1)
            styles.addAll(brushes.subList(1, brushes.size()));
        if (symbols.size() > 1)
            styles.addAll(symbols.subList(1, symbols.size()));
        if (fonts.size() > 1)
            styles.addAll(fonts.subList(1, fonts.size()));

        int styleIndex = 0;

        // Each pass fills one block, reusing offsets from the old chain until it runs out.
        while (styleIndex < styles.size()) {
            //This is hit if the block chain was badly written with no tidy end.
            if (offset > buffer.limit())
                throw new TABRuntimeException("Unexpected error: the style table is corrupt.");

            // A next offset below 512, including the 0 that ends a chain, means the old chain is
            // exhausted.
            if (offset < 512) {
                //End of the existing chain: write out the block at the next unused offset
                offset = header.getUnusedOffset();
                currentBlock = new StyleBlock(buffer, header, offset);
            } else {
                currentBlock = new StyleBlock(buffer, header, offset);
                //If the file was not originally empty read the existing block and modify it
                if (!isNew)
                    currentBlock.readBlock();
            }

            // The previous block is written only now, because its next pointer is known only once
            // this block's offset is chosen.
            if (lastBlock != null) {
                lastBlock.setNextOffset(offset);
                lastBlock.writeBlock();
            }
            blockCount++;
            currentBlock.clearStyles();
            Style currentStyle = (Style) styles.get(styleIndex);
            // A block starts with 8 header bytes, and a style is added only while the total stays
            // under 508. Example: symbols take 12 + 1 = 13 bytes each, so 38 fit, since 8 + 13 *
            // 38 = 502 and one more would reach 515.
            int blockSize = 8;
            int styleSize = currentStyle.getByteSize() + 1;  //Each style has a one byte header

            //Fill the block with as many styles as fit
            while ((styleIndex < styles.size()) && (blockSize + styleSize < 508)) {
                currentBlock.addStyle(currentStyle);
                blockSize += styleSize;
                styleIndex++;
                if (styleIndex >= styles.size()) break;

                currentStyle = (Style) styles.get(styleIndex);
                styleSize = currentStyle.getByteSize() + 1;
            }
            // For a reused block this is the old chain's link, so the next pass overwrites the
            // following old block in place.
            offset = currentBlock.getNextOffset();
            lastBlock = currentBlock;
        }
        // No block was filled, as when a list is empty rather than holding only its default.
        if (currentBlock == null)
            return;
        //Delete the rest of the old block chain and terminate the chain at this block.
        offset = currentBlock.getNextOffset();
        // Any blocks past the last one used are passed to deleteBlock.
        if (offset >= 512)
            header.deleteBlock(offset);

        // A next offset of 0 ends the chain for the reader.
        currentBlock.setNextOffset(0);

        currentBlock.writeBlock();
        header.setNumStyleBlocks(blockCount);
        // The counts exclude the default at index 0.
        header.setNumberOfStyles(pens.size() - 1, brushes.size() - 1, symbols.size() - 1, fonts.size() - 1);
    }

    /**
     * Returns -1 when no equivalent style is in the table.
     */
    public int getId(Style style) {
        int index = -1;
        switch (style.getType()) {
            case Style.TYPE_PEN:
                index = findPenIndex((Pen) style);
                break;
            case Style.TYPE_BRUSH:
                index = findBrushIndex((Brush) style);
                break;
            case Style.TYPE_FONT:
                index = findFontIndex((Font) style);
                break;
            case Style.TYPE_SYMBOL:
                index = findSymbolIndex((SymbolStyle) style);
                break;
            default:
                throw new RuntimeException("Unknown Style type: " + style.getType());
        }
        return index;
    }

    private int findBrushIndex(Brush brush) {
        for (int i = 0, len = this.brushes.size(); i < len; i++) {
            if (brush.equivalent((Brush) brushes.get(i)))
                return i;
        }
        return -1;
    }

    private int findFontIndex(Font font) {
        for (int i = 0, len = this.fonts.size(); i < len; i++) {
            if (font.equivalent((Font) fonts.get(i)))
                return i;
        }
        return -1;
    }

    private int findPenIndex(Pen pen) {
        for (int i = 0, len = this.pens.size(); i < len; i++) {
            if (pen.equivalent((Pen) pens.get(i)))
                return i;
        }
        return -1;
    }

    private int findSymbolIndex(SymbolStyle symbol) {
        for (int i = 0, len = this.symbols.size(); i < len; i++) {
            if (symbol.equivalent((SymbolStyle) symbols.get(i)))
                return i;
        }
        return -1;
    }


    /**
     * Index 0 is never removed. Removing an entry shifts every later brush down one index, so
     * their ids change.
     */
    public void removeBrush(int id) {
        if (id == 0)
            return;
        Brush brush = (Brush) brushes.get(id);
        brush.decrementUseCount();
        if (brush.getUseCount() == 0)
            brushes.remove(id);
    }

    /**
     * Only matches above index 0 are released. A style equivalent to the default, or one not
     * found, is ignored.
     */
    public void removeStyle(Style style) {
        int id = 0;

        switch (style.getType()) {
            case Style.TYPE_PEN:
                id = findPenIndex((Pen) style);
                if (id > 0)
                    removePen(id);
                break;
            case Style.TYPE_BRUSH:
                id = findBrushIndex((Brush) style);
                if (id > 0)
                    removeBrush(id);
                break;
            case Style.TYPE_FONT:
                id = findFontIndex((Font) style);
                if (id > 0)
                    removeFont(id);
                break;
            case Style.TYPE_SYMBOL:
                id = findSymbolIndex((SymbolStyle) style);
                if (id > 0)
                    removeSymbol(id);
                break;
            default:
                throw new RuntimeException("Unknown Style type: " + style.getType());
        }
    }

    /**
     * The assigned id is discarded, so callers needing it should use the type-specific add
     * methods.
     */
    public void addStyle(Style style) {
        switch (style.getType()) {
            case Style.TYPE_PEN:
                addPen((Pen) style);
                break;
            case Style.TYPE_BRUSH:
                addBrush((Brush) style);
                break;
            case Style.TYPE_FONT:
                addFont((Font) style);
                break;
            case Style.TYPE_SYMBOL:
                addSymbol((SymbolStyle) style);
                break;
            default:
                throw new RuntimeException("Unknown Style type: " + style.getType());
        }
    }

    public void removeFont(int id) {
        if (id == 0)
            return;
        Font font = (Font) fonts.get(id);
        font.decrementUseCount();
        if (font.getUseCount() == 0)
            fonts.remove(id);

    }

    public void removePen(int id) {
        if (id == 0) // id 0 has the default style
            return;
        Pen pen = (Pen) pens.get(id);
        pen.decrementUseCount();
        if (pen.getUseCount() == 0)
            pens.remove(id);
    }

    public void removeSymbol(int id) {
        if (id == 0)
            return;
        SymbolStyle symbol = (SymbolStyle) symbols.get(id);
        symbol.decrementUseCount();
        if (symbol.getUseCount() == 0)
            symbols.remove(id);
    }
}
