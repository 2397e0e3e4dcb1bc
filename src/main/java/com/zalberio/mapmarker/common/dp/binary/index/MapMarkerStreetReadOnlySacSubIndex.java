/*
 * Describes a read-only, non-terminal tree level keyed by an int, where each value points on to
 * the next index level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetReadOnlySacSubIndex extends ReadOnlyTreeSubIndex {

    protected MapMarkerIndexKey getIndexKeyType () {
        return new MapMarkerIntSubIndexKey();
    }

    protected Object getIndexValueType () {
        return new MapMarkerNextIndexValue();
    }

    protected boolean isTerminal () {
        return false;
    }

}
