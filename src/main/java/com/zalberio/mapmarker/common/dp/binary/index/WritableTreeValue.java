package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The value of a tree item that can be written to and read from a file.
 */
public interface WritableTreeValue {

    void read(DataInput in) throws IOException;

    void write(DataOutput out) throws IOException;
}
