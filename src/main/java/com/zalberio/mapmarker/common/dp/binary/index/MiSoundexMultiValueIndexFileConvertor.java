/*
 * Supplies the soundex key, multi-value, index file and metadata types that the inherited
 * multi-value conversion uses; each factory returns a fresh instance per call.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiSoundexMultiValueIndexFileConvertor extends MultiValueIndexFileConvertor {

    public MiSoundexMultiValueIndexFileConvertor(String oFn, String nFn) {
        super(oFn, nFn);
    }

    /**
     * These key and value types must match the casts in MiSoundexMultiValueIndexFile.getIndexItem.
     */
    protected MapMarkerIndexKey getIndexKeyType() {
        return new MiSoundexIndexKey();
    }
    protected MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexMultiValue();
    }
    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new MiSoundexMultiValueIndexFile();
    }
    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

}
