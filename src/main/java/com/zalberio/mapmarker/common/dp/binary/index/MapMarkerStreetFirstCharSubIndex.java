/*
 * Non-terminal tree sub-index keyed by one character, with MapMarkerSubIndexNextIndexValue values;
 * every street index file shown uses it as level 1.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetFirstCharSubIndex
extends MapMarkerTreeSubIndex {
    public MapMarkerStreetFirstCharSubIndex(RandomAccessFile indexFile) {
        super(indexFile);
        // Set in both constructors so the level is non-terminal however it is created.
        this.m_isTerminal = false;
    }

    public MapMarkerStreetFirstCharSubIndex(long indexOrigin, RandomAccessFile indexFile,
                                            boolean isIndexLoaded) throws IOException {
        super(indexOrigin, indexFile, isIndexLoaded);
        this.m_isTerminal = false;
    }

    protected Comparable getSubIndexKey() {
        return new MapMarkerCharSubIndexKey();
    }

    protected Object getSubIndexValue() {
        return new MapMarkerSubIndexNextIndexValue();
    }
}
