/*
 * Holds one searched word with the request it came from and the address pointers found for it. All
 * three are fixed at construction, so a changed pointer set needs a new object, which copy makes.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;

/**
 * The address pointers found for a searched word.
 */
public class SearchResult {

    private final SearchRequest m_request;
    private final String m_word;
    private final AddressPtrMap m_addressPtrMap;

    public SearchResult(SearchRequest request, String word, AddressPtrMap addressPtrMap) {
        m_request = request;
        m_word = word;
        m_addressPtrMap = addressPtrMap;
    }

    public SearchRequest getSearchRequest() {
        return m_request;
    }

    public String getWord() {
        return m_word;
    }

    public AddressPtrMap getAddressPtrMap() {
        return m_addressPtrMap;
    }

    /**
     * The same search with other pointers.
     */
    public SearchResult copy(AddressPtrMap addressPtrMap) {
        // Request and word are shared with this result.
        return new SearchResult(m_request, m_word, addressPtrMap);
    }
}
