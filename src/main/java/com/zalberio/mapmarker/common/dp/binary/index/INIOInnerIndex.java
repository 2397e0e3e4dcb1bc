package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * An index kept inside a mapped index file, reached through links.
 */
public interface INIOInnerIndex {

    void create(NIOInnerIndexLink link) throws IndexAccessException;

    void access(NIOInnerIndexLink link) throws IndexAccessException;

    boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws IndexAccessException;

    void write(NIOInnerIndexLink link, RandomAccessDataStream file) throws IndexAccessException;
}
