/*
 * Loadable first level of the street index: a tree with int sub-index keys and
 * MapMarkerNextIndexValue values.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetLoadableFirstLevelSacSubIndex
extends MapMarkerTreeLoadableFirstLevelSubIndex {
    protected MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerIntSubIndexKey();
    }

    protected INextIndexValue getIndexValueType() {
        return new MapMarkerNextIndexValue();
    }
}
