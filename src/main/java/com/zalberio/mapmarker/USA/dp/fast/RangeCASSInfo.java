/*
 * Extends CASSInfo with a last-line offset and a URB offset. Both start at -1, and only code in
 * this package can change them through the package-private setters.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class RangeCASSInfo extends CASSInfo {
    //the offset for the last line
    private int m_lastLineOffset;
    private int m_urbOffset;

    RangeCASSInfo() {
        super();
        m_lastLineOffset = -1;
        m_urbOffset = -1;
    }

    void setLastLineOffset(int value) {
        m_lastLineOffset = value;
    }

    public int getLastLineOffset() {
        return m_lastLineOffset;
    }

    void setUrbOffset(int value) {
        m_urbOffset = value;
    }

    public int getUrbOffset() {
        return m_urbOffset;
    }
}
