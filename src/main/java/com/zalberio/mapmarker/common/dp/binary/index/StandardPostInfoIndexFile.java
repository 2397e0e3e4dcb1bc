package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A binary index file of postinfo keys, each with one offset into the postinfo data file.
 */
public class StandardPostInfoIndexFile extends MapMarkerBinaryIndexFile {

    protected MapMarkerIndexFileItem getIndexItem() {
        return new MapMarkerIndexFileItem(new StandardPostInfoIndexKey(), new StandardPostInfoIndexValue());
    }

    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        return new MapMarkerIndexFileItem((StandardPostInfoIndexKey) key, (StandardPostInfoIndexValue) value);
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }
}
