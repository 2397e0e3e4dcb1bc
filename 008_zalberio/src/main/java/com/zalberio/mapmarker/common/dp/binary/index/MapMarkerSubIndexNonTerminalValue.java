package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The value of a non-terminal sub index entry, which leads to the next level.
 */
public interface MapMarkerSubIndexNonTerminalValue {

    long getIndexOffset();

    void setIndexOffset(long offset);

    Object getSubIndex();

    void setSubIndex(Object subIndex);

    void update(RandomAccessFile out) throws IOException;
}
