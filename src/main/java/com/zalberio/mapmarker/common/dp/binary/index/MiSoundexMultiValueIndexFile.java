/*
 * Index file whose items pair a soundex key with a multi-value. An item is created empty for
 * reading, or from a key and value for writing.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiSoundexMultiValueIndexFile extends MapMarkerBinaryIndexFile {

    public MiSoundexMultiValueIndexFile() {
    }

    protected MapMarkerIndexFileItem getIndexItem() {
        return new MiSoundexMultiValueIndexFileItem();
    }
    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        // Throws ClassCastException if the key or value is of any other type.
        return new MiSoundexMultiValueIndexFileItem((MiSoundexIndexKey)key, (MapMarkerIndexMultiValue)value);
    }
    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

}
