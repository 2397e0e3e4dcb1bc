/*
 * Converter that supplies string keys and a string index file; all other types are left to the
 * superclass.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiStringIndexFileConvertor extends SingleValueIndexFileConvertor {

    public MiStringIndexFileConvertor(String oFn, String nFn) {
        super(oFn, nFn);
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MiStringIndexKey();
    }
    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new MiStringIndexFile();
    }

}
