/*
 * Same three-level layout as the other street index files, except that level 2 is a browse list.
 * Reading uses MapMarkerStreetBrowseSubIndex and writing uses MapMarkerStreetBrowseCreateSubIndex,
 * the first being a subclass of the second. Levels outside 0 to 2 give null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

public class MapMarkerStreetBrowseMultiLevelIndexFile
extends MapMarkerBinaryMultiLevelIndexFile {
    public MapMarkerStreetBrowseMultiLevelIndexFile() {
        // Unlike the MiSoundex street index files, the first level is marked as not read.
        this.m_firstLevelRead = false;
    }

    public MapMarkerSubIndex getIndexAt(int level, long offset,
                                        boolean loadFirstLevel) throws IOException {
        switch (level) {
        case 0:
            return new MapMarkerStreetSacSubIndex(offset, file, loadFirstLevel);
        case 1:
            return new MapMarkerStreetFirstCharSubIndex(offset, file, loadFirstLevel);
        case 2:
            return new MapMarkerStreetBrowseSubIndex(offset, file, loadFirstLevel);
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
            return new MapMarkerStreetBrowseCreateSubIndex(file);
        default:
            return null;
        }
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }

}
