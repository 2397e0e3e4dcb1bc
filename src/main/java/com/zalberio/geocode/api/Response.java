package com.zalberio.geocode.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The answer to a geocoding, reverse geocoding, key lookup or interactive request.
 */
public interface Response
{
    public List<Candidate> getCandidates();

    public int getTotalPossibleCandidates();

    public int getTotalMatches();

    public Map<String, String> getCustomValues();

    public Set<String> getCustomFieldKeys();

    public String getCustomFieldValue(String key);
}
