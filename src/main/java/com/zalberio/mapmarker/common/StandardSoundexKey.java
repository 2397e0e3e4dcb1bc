/*
 * Wraps one string as a soundex key: it orders by the string's natural order, and it can be
 * written to and read back from a binary stream with modified UTF-8.
 */
package com.zalberio.mapmarker.common;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The standard implementation for the ISoundexKey interface. It wraps a
 * string based key.
 * 
 * 
 */
public class StandardSoundexKey implements ISoundexKey {

    // the value of the key
    protected String m_value;

    public StandardSoundexKey() {
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }

    /**
     * The cast assumes the other key is also a StandardSoundexKey. A null value here returns -1,
     * so it sorts first.
     */
    public int compareTo(Object other) throws NullPointerException {
        StandardSoundexKey otherKey = (StandardSoundexKey) other;
        if (m_value != null)
            return m_value.compareTo(otherKey.getValue());
        else
            return -1;
    }

    /**
     * Reads exactly what write emits: a length-prefixed UTF string.
     */
    public void read(DataInput finput) throws IOException {
        m_value = finput.readUTF();
    }

    public void write(DataOutput foutput) throws IOException {
        foutput.writeUTF(m_value);
    }

    /**
     * equals comparison
     * 
     * @param o
     * @return
     */
    public boolean equals(Object o) {
        if (!(o instanceof StandardSoundexKey))
            return false;
        StandardSoundexKey other = (StandardSoundexKey) o;
        // Two null values count as equal, which matches hashCode returning 0 for null.
        return m_value == null ? other.m_value == null : m_value.equals(other.m_value);
    }

    public int hashCode() {
        return m_value == null ? 0 : m_value.hashCode();
    }

}
