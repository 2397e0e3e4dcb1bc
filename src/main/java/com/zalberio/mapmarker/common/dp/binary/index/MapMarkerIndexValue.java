package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A value of an engine index file, written into the index after its key.
 */
public interface MapMarkerIndexValue extends WritableTreeValue {
}
