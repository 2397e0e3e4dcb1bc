/*
 * Configures the linked-list sub-index used as the last browse level: browse sub-index keys,
 * single values, and several values allowed per key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class BrowseKeyMultiValueTerminalInnerSubIndexHelper extends AbstractLinkedListInnerSubIndexHelper {
    public MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerBrowseSubIndexKey();
    }

    public MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexSingleValue();
    }

    public boolean supportsMultiValue() {
        return true;
    }
}
