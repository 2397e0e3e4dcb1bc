package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * An index file item with a soundex key and a list of offsets.
 */
public class MiSoundexMultiValueIndexFileItem extends MapMarkerIndexFileItem {

    public MiSoundexMultiValueIndexFileItem() {
        this(new MiSoundexIndexKey(), new MapMarkerIndexMultiValue());
    }

    public MiSoundexMultiValueIndexFileItem(MiSoundexIndexKey key, MapMarkerIndexMultiValue value) {
        super(key, value);
    }
}
