/*
 * String key, compared lexicographically and stored in modified UTF-8 through DataInput and
 * DataOutput.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An alphabetical string
 */
public class MiStringIndexKey implements MapMarkerIndexKey {

    private String stringValue;

    public MiStringIndexKey(String stringValue) {
        this.stringValue = stringValue;
    }

    public MiStringIndexKey() {
        // Starts as an empty string so that read() can replace it.
        this(new String());
    }

    public void read(DataInput stream) throws IOException {
        stringValue = stream.readUTF();
    }

    /**
     * writeUTF throws UTFDataFormatException if the encoded string is longer than 65535 bytes.
     */
    public void write(DataOutput stream) throws IOException {
        stream.writeUTF(stringValue);
    }

    /**
     * Uses String.compareTo ordering, so uppercase letters sort before lowercase, e.g. "Zed" comes
     * before "abbey". Throws ClassCastException for other key types.
     */
    public int compareTo(Object o) {
        MiStringIndexKey k = (MiStringIndexKey) o;
        return stringValue.compareTo(k.stringValue);
    }

    public boolean equals(Object o) {
        MiStringIndexKey k = (MiStringIndexKey) o;
        return stringValue.equals(k.stringValue);
    }

    public String toString() {
        return stringValue;
    }

    /**
     * Kept consistent with equals, so equal keys hash alike.
     */
    public int hashCode() {
        return stringValue.hashCode();
    }

}
