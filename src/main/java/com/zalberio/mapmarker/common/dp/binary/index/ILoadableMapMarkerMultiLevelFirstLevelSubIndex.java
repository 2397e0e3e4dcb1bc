package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import com.zalberio.mapmarker.utils.SeekableDataInput;

/**
 * The first level of a multi-level index that is loaded into memory.
 */
public interface ILoadableMapMarkerMultiLevelFirstLevelSubIndex {

    void load(SeekableDataInput input, long offset) throws IOException;

    Object search(MapMarkerIndexKey key);

    void close() throws IOException;
}
