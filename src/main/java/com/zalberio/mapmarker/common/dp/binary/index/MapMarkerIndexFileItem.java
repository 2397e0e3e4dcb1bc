package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * An item of a binary index file: a key, its value and the file positions of its children.
 */
public class MapMarkerIndexFileItem extends WritableTreeItem {

    public MapMarkerIndexFileItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        super(key, value);
    }
}
