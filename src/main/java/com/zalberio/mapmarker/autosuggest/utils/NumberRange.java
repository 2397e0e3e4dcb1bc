/*
 * Holds an inclusive whole-number span. contains accepts both ends, so 5..5 holds only 5, and a
 * range whose from exceeds its to holds nothing.
 */
package com.zalberio.mapmarker.autosuggest.utils;

/**
 * An inclusive range of whole numbers, from <= to.
 */
public class NumberRange {

    private final int m_from;
    private final int m_to;

    public NumberRange(int from, int to) {
        m_from = from;
        m_to = to;
    }

    public int getFrom() { return m_from; }

    public int getTo() { return m_to; }

    public boolean contains(int number) {
        return number >= m_from && number <= m_to;
    }
}
