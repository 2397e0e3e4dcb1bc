package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A mapped inner index that can be searched by key.
 */
public interface ISearchableNIOInnerIndex extends INIOInnerIndex {
}
