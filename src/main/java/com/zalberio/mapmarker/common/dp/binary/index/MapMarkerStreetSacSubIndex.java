/*
 * A writable, file-backed tree level keyed by an int, whose values link to further sub-indexes.
 * Both constructors mark it non-terminal, so write() goes through the non-terminal path.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetSacSubIndex extends MapMarkerTreeSubIndex {

    public MapMarkerStreetSacSubIndex(RandomAccessFile indexFile) {
        super(indexFile);
        // Overrides the terminal default set by the superclass, which makes write() call
        // writeNonTerminalNode.
        m_isTerminal = false;
    }

    public MapMarkerStreetSacSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully)
            throws IOException {
        super(indexOrigin, indexFile, readFully);
        m_isTerminal = false;
    }

    /**
     * Blank key that getIndexItem() pairs with a blank value, for read() to fill when items are
     * loaded from the file.
     */
    protected Comparable getSubIndexKey() {
        return new MapMarkerIntSubIndexKey();
    }

    protected Object getSubIndexValue() {
        return new MapMarkerSubIndexNextIndexValue();
    }

}
