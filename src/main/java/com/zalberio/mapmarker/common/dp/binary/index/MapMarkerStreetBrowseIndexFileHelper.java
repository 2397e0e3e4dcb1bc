/*
 * Maps levels 0 to 2 of the read-only street browse index to their readers, with the browse list
 * reader as the last level; any other level gives null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetBrowseIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper {
    public IReadOnlySubIndex getSubIndexAt(int level) {
        switch (level) {
        case 0:
            return new MapMarkerStreetReadOnlySacSubIndex();
        case 1:
            return new MapMarkerStreetReadOnlyFirstLetterSubIndex();
        case 2:
            return new MapMarkerStreetBrowseReadOnlySubIndex();
        default:
            return null;
        }
    }
}
