package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 * A node of a sub index tree as stored in the file.
 */
public interface ITreeSubIndexFileNode {

    void read(DataInput in) throws IOException;

    MapMarkerIndexKey getKey();

    Object getValue();

    ITreeSubIndexFileNode getLeft();

    ITreeSubIndexFileNode getRight();

    long getLeftOffset();

    long getRightOffset();

    void attachLeft(ITreeSubIndexFileNode left);

    void attachRight(ITreeSubIndexFileNode right);
}
