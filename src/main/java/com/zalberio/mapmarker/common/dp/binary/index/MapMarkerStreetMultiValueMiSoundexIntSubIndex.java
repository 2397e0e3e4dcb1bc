/*
 * Terminal tree sub-index keyed by int whose values are MapMarkerIndexMultiValue; it is level 2 of
 * the alternate-data MiSoundex street index file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetMultiValueMiSoundexIntSubIndex
extends MapMarkerTreeSubIndex {
    public MapMarkerStreetMultiValueMiSoundexIntSubIndex(RandomAccessFile indexFile) {
        super(indexFile);
        // Set in both constructors so the level is terminal however it is created.
        this.m_isTerminal = true;
    }

    public MapMarkerStreetMultiValueMiSoundexIntSubIndex(long indexOrigin, RandomAccessFile indexFile,
                                               boolean isIndexLoaded) throws IOException {
        super(indexOrigin, indexFile, isIndexLoaded);
        this.m_isTerminal = true;
    }

    protected Comparable getSubIndexKey() {
        return new MapMarkerIntSubIndexKey();
    }

    protected Object getSubIndexValue() {
        return new MapMarkerIndexMultiValue();
    }
}
