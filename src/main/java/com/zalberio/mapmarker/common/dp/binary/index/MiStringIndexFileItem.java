package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * An index file item with a string key and a single offset.
 */
public class MiStringIndexFileItem extends MapMarkerIndexFileItem {

    public MiStringIndexFileItem() {
        this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
    }

    public MiStringIndexFileItem(MiStringIndexKey key, MapMarkerIndexSingleValue value) {
        super(key, value);
    }
}
