package com.zalberio.mapmarker.common;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A soundex key as the indexes store it: it orders itself against another key and reads and
 * writes its bytes.
 */
public interface ISoundexKey extends Comparable {

    int compareTo(Object other);

    void read(DataInput input) throws IOException;

    void write(DataOutput output) throws IOException;
}
