package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Reads the entries of an input index file.
 */
public interface IInputIndexFileHelper {

    MapMarkerIndexKey getIndexKeyType();

    MapMarkerIndexValue getIndexValueType();
}
