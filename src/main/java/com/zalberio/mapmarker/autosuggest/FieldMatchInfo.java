package com.zalberio.mapmarker.autosuggest;

/**
 * How a field matched: which of its values (0 the preferred name) and how many characters.
 */
public class FieldMatchInfo {

    private final int m_matchedValueNdx;
    private final int m_matchedLength;

    public FieldMatchInfo(int matchedValueNdx, int matchedLength) {
        m_matchedValueNdx = matchedValueNdx;
        m_matchedLength = matchedLength;
    }

    public int getMatchedValueNdx() {
        return m_matchedValueNdx;
    }

    public int getMatchedLength() {
        return m_matchedLength;
    }
}
