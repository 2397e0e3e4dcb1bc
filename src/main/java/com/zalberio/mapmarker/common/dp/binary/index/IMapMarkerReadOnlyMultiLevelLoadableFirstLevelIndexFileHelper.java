package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A multi-level index file helper whose first level is loaded into memory.
 */
public interface IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper extends IMapMarkerReadOnlyMultiLevelIndexFileHelper {

    ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel();
}
