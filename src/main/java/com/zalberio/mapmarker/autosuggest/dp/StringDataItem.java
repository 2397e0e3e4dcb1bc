package com.zalberio.mapmarker.autosuggest.dp;

/**
 * A string value held in a radix tree, such as the standard form of an alternative word.
 */
public class StringDataItem {

    private final String m_value;

    public StringDataItem(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringDataItem && m_value.equals(((StringDataItem) obj).m_value);
    }

    @Override
    public int hashCode() {
        return m_value.hashCode();
    }

    @Override
    public String toString() {
        return m_value;
    }
}
