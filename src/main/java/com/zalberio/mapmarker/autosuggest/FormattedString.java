package com.zalberio.mapmarker.autosuggest;

/**
 * A display string with the positions of the matched parts as pairs of start and length.
 */
public class FormattedString {

    private final String m_text;
    private final int[] m_matchPositions;

    public FormattedString(String text, int[] matchPositions) {
        m_text = text;
        m_matchPositions = matchPositions;
    }

    public String getText() {
        return m_text;
    }

    public int[] getMatchPositions() {
        return m_matchPositions;
    }

    @Override
    public String toString() {
        return m_text;
    }
}
