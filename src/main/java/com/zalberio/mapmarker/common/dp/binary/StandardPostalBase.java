/*
 * String key for postal records, stored as one modified-UTF-8 string; equality, ordering, hashing
 * and toString all follow that string.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StandardPostalBase implements IPostalBase {
    private String value;

    /**
     * Starting from an empty string lets write succeed before read; writeUTF would throw on a null
     * value.
     */
    public StandardPostalBase() {
        this.value = new String();
    }

    public StandardPostalBase(String val) {
        this.value = val;
    }

    public void read(DataInput in) throws IOException {
        value = in.readUTF();
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    public IPostalBase newInstance() {
        return new StandardPostalBase();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The argument must be a StandardPostalBase and this value non-null, otherwise the cast or the
     * equals call throws.
     */
    public boolean equals(Object obj) {
        StandardPostalBase other = (StandardPostalBase)obj;
        return value.equals(other.value);
    }

    /**
     * A null value returns -1 without inspecting the other base; a non-null value against a
     * null-valued base throws from String.compareTo.
     */
    public int compareTo(Object obj) {
        StandardPostalBase other = (StandardPostalBase)obj;
        String s = getValue();
        if (s != null) {
            return s.compareTo(other.getValue());
        }
        return -1;

    }

    public String toString() {
        return value;
    }

    /**
     * A null value hashes to -1, otherwise the string's own hash, so bases with equal strings
     * share a hash.
     */
    public int hashCode() {
        if (value == null) {
            return -1;
        }
        return value.hashCode();
    }

}
