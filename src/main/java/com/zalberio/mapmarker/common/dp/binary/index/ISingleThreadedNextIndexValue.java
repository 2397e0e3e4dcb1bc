package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 * A next-level link for an index used by one thread at a time.
 */
public interface ISingleThreadedNextIndexValue {

    long getOffset();

    void read(DataInput in) throws IOException;

    void attachIndex(ISingleThreadedSubIndex index);

    ISingleThreadedSubIndex getNextIndex();
}
