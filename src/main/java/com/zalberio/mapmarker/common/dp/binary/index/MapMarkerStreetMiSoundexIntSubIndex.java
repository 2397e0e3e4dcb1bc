/*
 * Terminal tree sub-index keyed by int, holding MiSoundexStreetDataIndexValue entries. It serves
 * as level 2 of MapMarkerStreetMultiLevelIndexFile, whose level-2 keys are the numeric part of a
 * MiSoundex key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetMiSoundexIntSubIndex
extends MapMarkerTreeSubIndex {
    public MapMarkerStreetMiSoundexIntSubIndex(RandomAccessFile indexFile) {
        super(indexFile);
        // Set in both constructors so the level is terminal however it is created.
        this.m_isTerminal = true;
    }

    public MapMarkerStreetMiSoundexIntSubIndex(long indexOrigin, RandomAccessFile indexFile,
                                               boolean isIndexLoaded) throws IOException {
        super(indexOrigin, indexFile, isIndexLoaded);
        this.m_isTerminal = true;
    }

    protected Comparable getSubIndexKey() {
        return new MapMarkerIntSubIndexKey();
    }

    protected Object getSubIndexValue() {
        return new MiSoundexStreetDataIndexValue();
    }
}
