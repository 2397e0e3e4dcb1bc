package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * An item of a sub index: a key and its value.
 */
public interface MapMarkerSubIndexItem {

    Object getValue();

    void setValue(Object value);
}
