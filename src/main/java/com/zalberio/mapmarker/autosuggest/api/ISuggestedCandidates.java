package com.zalberio.mapmarker.autosuggest.api;

import java.util.Set;

/**
 * The ordered candidates of one search, with search-wide additional fields.
 */
public interface ISuggestedCandidates
{
    int getCount();

    ISuggestedCandidate getCandidateAt(int index);

    Set<String> getAdditionalFieldKeys();

    String getAdditionFieldValue(String key);
}
