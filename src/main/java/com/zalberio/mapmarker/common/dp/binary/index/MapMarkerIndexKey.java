package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A key of an engine index file. It orders the index and is written into it.
 */
public interface MapMarkerIndexKey extends WritableTreeKey {
}
