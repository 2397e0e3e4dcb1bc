/*
 * Holds the candidates of one search in the order given, read by position, with a map of extra
 * fields read by key.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ordered candidates of one search.
 */
public class SuggestedCandidates implements ISuggestedCandidates
{
    private final List<ISuggestedCandidate> m_candidates;
    private final Map<String, String> m_additionalFields = new HashMap<String, String>();

    public SuggestedCandidates(List<ISuggestedCandidate> candidates)
    {
        // The list is stored, not copied, so later changes to it show in getCount and
        // getCandidateAt.
        m_candidates = candidates;
    }

    public int getCount()
    {
        return m_candidates.size();
    }

    public ISuggestedCandidate getCandidateAt(int index)
    {
        // List.get: an index out of range throws IndexOutOfBoundsException.
        return m_candidates.get(index);
    }

    public Set<String> getAdditionalFieldKeys()
    {
        return m_additionalFields.keySet();
    }

    public String getAdditionFieldValue(String key)
    {
        return m_additionalFields.get(key);
    }
}
