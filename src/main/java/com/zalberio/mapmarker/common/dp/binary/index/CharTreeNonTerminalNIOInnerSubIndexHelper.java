package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Supplies MapMarkerCharSubIndexKey as the key type for the inherited NIO non-terminal tree
 * sub-index helper.
 */
public class CharTreeNonTerminalNIOInnerSubIndexHelper extends AbstractTreeNonTerminalNIOInnerSubIndexHelper {
    public MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerCharSubIndexKey();
    }
}
