/*
 * Maps a block type code to a constant by its declaration position, so reordering the constants
 * changes decoding; each gives the header size after the type code.
 */
package com.zalberio.midev.dp.tab.map;

public enum MapBlockType {
    HEADER          (0),
    INDEX           (2),
    GEOMETRY        (6 * 3),
    DATA            (6),
    UNUSED          (4),
    STYLE           (6);

    private static final MapBlockType[] m_values = values();
    private final int m_headerSize;

    private MapBlockType(int headerSize) {
        m_headerSize = headerSize;
    }

    public static MapBlockType parse(int type) {
        // Codes outside the constants give null.
        if (type < 0 || type >= m_values.length) {
            return null;
        }
        return m_values[type];
    }

    public int getHeaderSize() {
        return m_headerSize;
    }
}
