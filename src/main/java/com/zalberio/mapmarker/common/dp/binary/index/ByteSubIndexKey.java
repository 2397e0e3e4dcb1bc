/*
 * A one-byte index key that orders by signed byte value and is stored as a single byte.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ByteSubIndexKey implements MapMarkerIndexKey {
    private byte value;

    /**
     * Value stays 0 until read fills it.
     */
    public ByteSubIndexKey() {
    }

    public ByteSubIndexKey(byte b) {
        value = b;
    }

    /**
     * Comparison is signed, so -128 sorts before 0. A key of any other class throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        ByteSubIndexKey k = (ByteSubIndexKey)o;
        if (value == k.value) return 0;
        if (value < k.value) return -1;
        return 1;
    }

    public boolean equals(Object o) {
        return value == ((ByteSubIndexKey)o).value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    public void read(DataInput in) throws IOException {
        value = in.readByte();
    }
}
