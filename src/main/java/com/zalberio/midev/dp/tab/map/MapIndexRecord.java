package com.zalberio.midev.dp.tab.map;

import java.io.IOException;

/**
 * One 20-byte entry of an index block of the map file: the bounds of a child block, in the file's
 * integer coordinates, followed by the child block's offset.
 */
public final class MapIndexRecord {
    private final IntRect m_bounds;
    private final int m_blockOffset;

    /**
     * Reads the entry at the block's current position and advances past it.
     */
    public MapIndexRecord(MapFileBlock block) throws IOException {
        int xmin = block.readInt();
        int ymin = block.readInt();
        int xmax = block.readInt();
        int ymax = block.readInt();
        m_bounds = new IntRect(xmin, ymin, xmax, ymax);
        m_blockOffset = block.readInt();
    }

    public IntRect getBounds() {
        return m_bounds;
    }

    public int getBlockOffset() {
        return m_blockOffset;
    }
}
