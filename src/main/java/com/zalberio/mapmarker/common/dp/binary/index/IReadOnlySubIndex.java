package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import com.zalberio.mapmarker.utils.SeekableDataInput;

/**
 * One level of a multi-level index read from a file.
 */
public interface IReadOnlySubIndex {

    Object search(MapMarkerIndexKey key, SeekableDataInput input, long offset) throws IOException;
}
