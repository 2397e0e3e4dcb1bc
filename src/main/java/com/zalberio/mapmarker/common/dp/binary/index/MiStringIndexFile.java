/*
 * Supplies string-keyed, single-value items and plain metadata to the inherited index file logic.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

/** An index file keyed on string values.
 */
public class MiStringIndexFile extends MapMarkerBinaryIndexFile {

    protected MapMarkerIndexFileItem getIndexItem() {
        return new MiStringIndexFileItem();
    }
    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        // The key must be a MiStringIndexKey and the value a MapMarkerIndexSingleValue, or the
        // cast throws.
        return new MiStringIndexFileItem((MiStringIndexKey)key, (MapMarkerIndexSingleValue)value);
    }
    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

    public MiStringIndexFile() {

    }
}
