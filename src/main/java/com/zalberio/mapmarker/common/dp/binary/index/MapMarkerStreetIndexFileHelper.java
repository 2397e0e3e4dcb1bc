/*
 * Supplies the read-only sub-indexes for levels 0 to 2 of the street MiSoundex index, giving null
 * for other levels. It also supplies a separately loadable first level keyed by int.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetIndexFileHelper implements IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper {
    public IReadOnlySubIndex getSubIndexAt(int level) {
        switch (level) {
        case 0:
            return new MapMarkerStreetReadOnlySacSubIndex();
        case 1:
            return new MapMarkerStreetReadOnlyFirstLetterSubIndex();
        case 2:
            return new MapMarkerStreetReadOnlyMiSoundexIntSubIndex();
        default:
            return null;
        }
    }
    
    public ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel() {
        return new MapMarkerStreetLoadableFirstLevelSacSubIndex();
    }
}
