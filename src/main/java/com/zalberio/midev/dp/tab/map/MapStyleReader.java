package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.FontPen;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.Symbol;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Reads the styles of a map file: the chain of style blocks named in the header, and the font pen
 * that font points carry in their geometry record.
 */
public final class MapStyleReader {
    /** Style type tags of the entries of a style block. */
    private static final int PEN = 1;
    private static final int BRUSH = 2;
    private static final int FONT = 3;
    private static final int SYMBOL = 4;

    private MapStyleReader() {
    }

    /**
     * Reads the 12-byte font pen at the block's position: character, point size, two style flag
     * bytes, foreground and background colors and the angle in tenths of a degree.
     */
    public static FontPen readFontPen(MapFileBlock block) throws IOException {
        char c = (char) block.readUnsignedByte();
        int pointSize = block.readUnsignedByte();
        int style1 = block.readUnsignedByte();
        int style2 = block.readUnsignedByte();
        Color fore = readColor(block);
        Color back = readColor(block);
        float angle = block.readShort() / 10.0f;
        return new FontPen(c, pointSize, style1, style2, fore, back, angle);
    }

    /**
     * Reads numBlocks style blocks starting at firstOffset and appends their styles to the lists,
     * in file order. Each list must already hold its default style at index 0, so that the style
     * indexes of the geometry records address the lists directly.
     */
    static void readStyleBlocks(MapFileBlock block, int firstOffset, int numBlocks, List<Pen> pens,
            List<Brush> brushes, List<Symbol> symbols, List<Font> fonts) throws IOException {
        int offset = firstOffset;
        for (int i = 0; i < numBlocks && offset > 0; i++) {
            block.readBlock(offset);
            if (block.getType() != MapBlockType.STYLE) {
                throw new IOException("Invalid style block at offset " + offset);
            }
            while (block.getPos() < block.getNumBytes()) {
                int type = block.readUnsignedByte();
                int useCount = block.readInt();
                switch (type) {
                    case PEN:
                        pens.add(readPen(block, useCount));
                        break;
                    case BRUSH:
                        brushes.add(readBrush(block, useCount));
                        break;
                    case FONT:
                        fonts.add(readFont(block, useCount));
                        break;
                    case SYMBOL:
                        symbols.add(readSymbol(block, useCount));
                        break;
                    default:
                        throw new IOException("Invalid style type: " + type);
                }
            }
            offset = block.getNextStyleBlock();
        }
    }

    /**
     * A pixel width is stored in the first byte with a zero third byte; a point width is stored in
     * tenths of a point, its high part plus 8 in the first byte and its low byte in the third.
     */
    private static Pen readPen(MapFileBlock block, int useCount) throws IOException {
        int byte1 = block.readUnsignedByte();
        int pattern = block.readUnsignedByte();
        int byte3 = block.readUnsignedByte();
        Color color = readColor(block);
        Pen pen;
        if (byte3 == 0 && byte1 <= 7) {
            pen = new Pen(byte1, true, pattern, color);
        } else {
            int tenths = byte1 >= 8 ? ((byte1 - 8) << 8) + byte3 : byte3;
            pen = new Pen(tenths / 10.0f, false, pattern, color);
        }
        pen.setUseCount(useCount);
        return pen;
    }

    private static Brush readBrush(MapFileBlock block, int useCount) throws IOException {
        short pattern = (short) block.readUnsignedByte();
        boolean bTransparent = block.readUnsignedByte() != 0;
        Color fore = readColor(block);
        Color back = readColor(block);
        Brush brush = new Brush(fore, back, bTransparent, pattern);
        brush.setUseCount(useCount);
        return brush;
    }

    /**
     * The name fills a 32-byte field, ended by the first zero byte.
     */
    private static Font readFont(MapFileBlock block, int useCount) throws IOException {
        byte[] name = new byte[32];
        block.readFully(name);
        int length = 0;
        while (length < name.length && name[length] != 0) {
            length++;
        }
        Font font = new Font(new String(name, 0, length, "ISO-8859-1"));
        font.setUseCount(useCount);
        return font;
    }

    private static Symbol readSymbol(MapFileBlock block, int useCount) throws IOException {
        char c = (char) block.readShort();
        int pointSize = block.readShort();
        block.readUnsignedByte();
        Color color = readColor(block);
        Symbol symbol = new Symbol(c, pointSize, color);
        symbol.setUseCount(useCount);
        return symbol;
    }

    private static Color readColor(MapFileBlock block) throws IOException {
        int r = block.readUnsignedByte();
        int g = block.readUnsignedByte();
        int b = block.readUnsignedByte();
        return new Color(r, g, b);
    }
}
