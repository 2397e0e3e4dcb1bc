/*
 * Terminal list sub-index whose entries pair a browse key with a MapMarkerIndexMultiValue. It is
 * level 2 when the browse index is created, and the reading variant extends it.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetBrowseCreateSubIndex
extends MapMarkerListSubIndex {
    public MapMarkerStreetBrowseCreateSubIndex(RandomAccessFile indexFile) {
        super(indexFile);
        this.m_isTerminal = true;
    }

    protected MapMarkerStreetBrowseCreateSubIndex(long indexOrigin, RandomAccessFile indexFile,
        boolean isIndexLoaded) throws IOException {
        super(indexOrigin, indexFile, isIndexLoaded);
        this.m_isTerminal = true;
    }

    protected Comparable getSubIndexKey() {
        return new MapMarkerBrowseSubIndexKey();
    }

    protected Object getSubIndexValue() {
        return new MapMarkerIndexMultiValue();
    }
}
