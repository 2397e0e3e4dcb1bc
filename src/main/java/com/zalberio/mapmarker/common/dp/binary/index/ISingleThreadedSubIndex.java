package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import com.zalberio.mapmarker.utils.SeekableDataInput;

/**
 * A sub index used by one thread at a time.
 */
public interface ISingleThreadedSubIndex {

    void open(SeekableDataInput input, long offset) throws IOException;

    Object search(MapMarkerIndexKey key, SeekableDataInput input) throws IOException;
}
