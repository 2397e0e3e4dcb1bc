package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Makes the keys, values and sub indexes of a multi-level index file opened for searching.
 */
public interface IMapMarkerReadOnlyMultiLevelIndexFileHelper {

    IReadOnlySubIndex getSubIndexAt(int level);
}
