package com.zalberio.mapmarker.common.dp.binary.index;

import java.util.List;

/**
 * A sub index whose values link to the next level.
 */
public interface INonTerminalInnerSubIndex {

    InnerIndexLink getNextIndexLevelLink(MapMarkerIndexKey key) throws IndexAccessException;

    List getNextLevelSubIndexLinks();
}
