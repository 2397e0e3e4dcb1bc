package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * One level of a multi-level index held in memory.
 */
public interface ISubIndex {

    Object search(MapMarkerIndexKey key);
}
