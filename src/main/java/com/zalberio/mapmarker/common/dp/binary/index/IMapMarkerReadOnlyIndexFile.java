package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

/**
 * An index file opened for searching.
 */
public interface IMapMarkerReadOnlyIndexFile extends IMapMarkerIndex {

    void open(String path) throws IOException;

    void close() throws IOException;
}
