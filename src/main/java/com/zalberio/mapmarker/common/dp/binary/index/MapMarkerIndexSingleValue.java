package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Index value which holds one offset into a data file, stored as a long.
 */
public class MapMarkerIndexSingleValue implements MapMarkerIndexValue {

    /** -1 marks an offset not yet read or set. */
    private long offset;

    public MapMarkerIndexSingleValue() {
        this(-1L);
    }

    public MapMarkerIndexSingleValue(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public void read(DataInput in) throws IOException {
        offset = in.readLong();
    }

    public void write(DataOutput out) throws IOException {
        out.writeLong(offset);
    }
}
