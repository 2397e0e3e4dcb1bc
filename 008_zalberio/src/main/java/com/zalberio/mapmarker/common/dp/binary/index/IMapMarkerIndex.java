package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * An index held in memory.
 */
public interface IMapMarkerIndex {

    MapMarkerIndexValue search(MapMarkerIndexKey key);
}
