package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;

import java.util.List;
import java.util.Map;

/**
 * A house-number range of a suggested street with its units.
 */
public class SuggestedCandidateRange implements ISuggestedCandidateRange
{
    private final String m_from;
    private final String m_to;
    private final int m_oddEven;
    private final Map<String, String> m_additionalFields;
    private final List<ISuggestedRangeUnit> m_units;

    public SuggestedCandidateRange(String from, String to, int oddEven, Map<String, String> additionalFields, List<ISuggestedRangeUnit> units)
    {
        m_from = from;
        m_to = to;
        m_oddEven = oddEven;
        m_additionalFields = additionalFields;
        m_units = units;
    }

    public String getFrom() { return m_from; }

    public String getTo() { return m_to; }

    public int getOddEvenType() { return m_oddEven; }

    /**
     * "from-to", or from alone when both are equal or to is empty.
     */
    public String getRangeString()
    {
        if (m_to == null || m_to.isEmpty() || m_to.equalsIgnoreCase(m_from))
        {
            return m_from == null ? "" : m_from;
        }
        return m_from + "-" + m_to;
    }

    public Map<String, String> getAdditionalFields() { return m_additionalFields; }

    public List<ISuggestedRangeUnit> getRangeUnits() { return m_units; }

    public int getUnitCount() { return m_units.size(); }

    /**
     * @return the unit, or null when the range has no unit at that index
     */
    public ISuggestedRangeUnit getUnitAt(int index) { return index >= 0 && index < m_units.size() ? m_units.get(index) : null; }
}
