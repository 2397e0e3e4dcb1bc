package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * An index kept inside an index file, reached through links.
 */
public interface IInnerIndex {

    void create(InnerIndexLink link) throws IndexAccessException;

    void access(InnerIndexLink link) throws IndexAccessException;

    boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws IndexAccessException;

    void write(InnerIndexLink link, RandomAccessFile file) throws IndexAccessException;
}
