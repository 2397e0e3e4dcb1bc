/*
 * Configures the NIO linked-list sub-index for the last browse level: browse sub-index keys,
 * single values, and several values allowed per key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class BrowseKeyMultiValueTerminalNIOInnerSubIndexHelper extends AbstractLinkedListNIOInnerSubIndexHelper {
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
