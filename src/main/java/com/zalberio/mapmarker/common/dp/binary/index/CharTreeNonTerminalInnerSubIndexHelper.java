package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Supplies MapMarkerCharSubIndexKey as the key type for the inherited non-terminal tree sub-index
 * helper.
 */
public class CharTreeNonTerminalInnerSubIndexHelper extends AbstractTreeNonTerminalInnerSubIndexHelper {
    public MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerCharSubIndexKey();
    }
}
