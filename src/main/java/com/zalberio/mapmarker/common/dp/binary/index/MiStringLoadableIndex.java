/*
 * Loadable index whose entries pair string keys with single values, each factory returning a new
 * blank instance.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiStringLoadableIndex extends SimpleLoadableMapMarkerIndex {

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MiStringIndexKey();
    }

    protected MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexSingleValue();
    }

}
