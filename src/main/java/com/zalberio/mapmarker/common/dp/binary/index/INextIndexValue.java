package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 * A value that links an index level to the sub index of the next level.
 */
public interface INextIndexValue {

    long getOffset();

    void read(DataInput in) throws IOException;
}
