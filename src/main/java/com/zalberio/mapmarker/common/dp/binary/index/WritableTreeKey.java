package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The key of a tree item that can be written to and read from a file. Keys order the tree.
 */
public interface WritableTreeKey extends Comparable {

    void read(DataInput in) throws IOException;

    void write(DataOutput out) throws IOException;
}
