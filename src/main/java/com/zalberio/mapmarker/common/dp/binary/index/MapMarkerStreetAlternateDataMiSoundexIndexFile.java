/*
 * Three-level street index whose levels are, in order, the int-keyed Sac sub-index, the
 * first-character sub-index, and an int-keyed sub-index holding MapMarkerIndexMultiValue entries.
 * getIndexAt reopens a level from an offset in file, createIndexAt builds an empty level, and any
 * level past 2 gives null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

public class MapMarkerStreetAlternateDataMiSoundexIndexFile
extends MapMarkerBinaryMultiLevelIndexFile {
    public MapMarkerStreetAlternateDataMiSoundexIndexFile() {
        // Inherited flag, set true here as in MapMarkerStreetMultiLevelIndexFile and unlike the
        // browse index file.
        m_firstLevelRead = true;
    }

    public MapMarkerSubIndex getIndexAt(int level, long offset,
                                        boolean loadFirstLevel) throws IOException {
        switch (level) {
        case 0:
            return new MapMarkerStreetSacSubIndex(offset, file, loadFirstLevel);
        case 1:
            return new MapMarkerStreetFirstCharSubIndex(offset, file, loadFirstLevel);
        case 2:
            return new MapMarkerStreetMultiValueMiSoundexIntSubIndex(offset, file, loadFirstLevel);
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
            return new MapMarkerStreetMultiValueMiSoundexIntSubIndex(file);
        default:
            return null;
        }
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }
}
