package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;

import java.util.Map;

/**
 * A unit of a suggested range: its text and its other fields by name.
 */
public class SuggestedCandidateRangeUnit implements ISuggestedRangeUnit
{
    private final String m_unitString;
    private final Map<String, String> m_additionalFields;

    public SuggestedCandidateRangeUnit(String unitString, Map<String, String> additionalFields)
    {
        m_unitString = unitString;
        m_additionalFields = additionalFields;
    }

    public String getUnitString()
    {
        return m_unitString;
    }

    public Map<String, String> getAdditionalFields()
    {
        return m_additionalFields;
    }
}
