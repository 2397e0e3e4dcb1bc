package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;

import java.util.Iterator;

/**
 * The addresses that one dictionary returned for a search so far.
 */
public interface IWrappedSearchResult
{
    int getCandidateCount();

    Iterator<SimpleAddress> getResultIterator();
}
