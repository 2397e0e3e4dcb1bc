/*
 * Three-level street index. Level 0 is the int-keyed Sac sub-index, level 1 the first-character
 * sub-index, and level 2 the int-keyed sub-index holding MiSoundexStreetDataIndexValue entries,
 * which matches the three keys built by MapMarkerStreetMultiLevelIndexKey. getIndexAt reopens a
 * level from an offset, createIndexAt builds an empty level, and any other level gives null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

public class MapMarkerStreetMultiLevelIndexFile
extends MapMarkerBinaryMultiLevelIndexFile {
    public MapMarkerStreetMultiLevelIndexFile() {
        this.m_firstLevelRead = true;
    }

    public MapMarkerSubIndex getIndexAt(int level, long offset,
                                        boolean loadFirstLevel) throws IOException {
        switch (level) {
        case 0:
            return new MapMarkerStreetSacSubIndex(offset, file, loadFirstLevel);
        case 1:
            return new MapMarkerStreetFirstCharSubIndex(offset, file, loadFirstLevel);
        case 2:
            return new MapMarkerStreetMiSoundexIntSubIndex(offset, file, loadFirstLevel);
        default:
            return null;
        }
    }

    public MapMarkerSubIndex createIndexAt(int level) {
        switch (level) {
        case 0:
            return new MapMarkerStreetSacSubIndex(file);
        case 1:
            return new MapMarkerStreetFirstCharSubIndex(file);
        case 2:
            return new MapMarkerStreetMiSoundexIntSubIndex(file);
        default:
            return null;
        }
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }
}
