package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import com.zalberio.mapmarker.utils.SeekableDataInput;

/**
 * A sub index that is loaded from a file into memory.
 */
public interface ILoadableMapMarkerSubIndex extends ISubIndex {

    void load(SeekableDataInput input, long offset, int level, IMultiLevelMapMarkerIndexHelper helper) throws IOException;
}
