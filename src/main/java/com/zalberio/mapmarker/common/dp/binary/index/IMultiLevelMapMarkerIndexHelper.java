package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Makes the sub index of each level of a multi-level index.
 */
public interface IMultiLevelMapMarkerIndexHelper {

    ILoadableMapMarkerSubIndex getSubIndexAt(int level);
}
