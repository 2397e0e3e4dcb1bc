package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A value of a MapMarker index file, written into the index after its key.
 */
public interface MapMarkerIndexValue extends WritableTreeValue {
}
