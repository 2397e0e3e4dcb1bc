package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A key of a MapMarker index file. It orders the index and is written into it.
 */
public interface MapMarkerIndexKey extends WritableTreeKey {
}
