/*
 * Declares the type-ahead searches: suggest takes free text, free text with a country, or a
 * structured address, and two nearest-POI searches take no search text. Each is driven by the
 * given constraints and is declared to throw SuggestFailureException.
 */
package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.common.Address;

/**
 * Type-ahead search: suggestions for a partial address and the nearest points to an origin.
 */
public interface AutoSuggestAPI
{
    ISuggestedCandidates suggest(String address, IAutoSuggestConstraints constraints) throws SuggestFailureException;

    ISuggestedCandidates suggest(String address, String country, IAutoSuggestConstraints constraints) throws SuggestFailureException;

    ISuggestedCandidates suggest(Address address, IAutoSuggestConstraints constraints) throws SuggestFailureException;

    ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints constraints) throws SuggestFailureException;

    ISuggestedCandidates findNearestPOIs(String country, IAutoSuggestConstraints constraints) throws SuggestFailureException;
}
