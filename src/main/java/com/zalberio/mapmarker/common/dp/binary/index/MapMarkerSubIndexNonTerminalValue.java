package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The value of a non-terminal sub index entry, which leads to the next level; it is written in the
 * tree item as the offset of that level.
 */
public interface MapMarkerSubIndexNonTerminalValue extends WritableTreeValue {

    long getIndexOffset();

    void setIndexOffset(long offset);

    Object getSubIndex();

    void setSubIndex(Object subIndex);

    void update(RandomAccessFile out) throws IOException;
}
