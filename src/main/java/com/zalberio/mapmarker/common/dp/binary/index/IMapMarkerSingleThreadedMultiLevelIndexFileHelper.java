package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A multi-level index file helper for a file used by one thread at a time.
 */
public interface IMapMarkerSingleThreadedMultiLevelIndexFileHelper {

    ISingleThreadedSubIndex getSubIndexAt(int level);
}
