package com.zalberio.mapmarker.autosuggest;

import java.util.ArrayList;
import java.util.List;

/**
 * A search result with what the search knew about it: the house number typed, the fields the
 * word matched, and whether it is a fallback (house numbers outside the ranges allowed).
 */
public class AddressSearchInternalResult {

    private final SearchResult m_searchResult;
    private final String m_hnr;
    private final boolean m_fallback;

    public AddressSearchInternalResult(SearchResult searchResult, String hnr, boolean fallback) {
        m_searchResult = searchResult;
        m_hnr = hnr;
        m_fallback = fallback;
    }

    /**
     * @return this result, or null when the search found nothing
     */
    public AddressSearchInternalResult getRealResult() {
        return m_searchResult == null ? null : this;
    }

    /**
     * A result of this engine always stands for itself, never for another result.
     */
    public boolean isPsuedoResult() {
        return false;
    }

    public SearchResult getSearchResult() {
        return m_searchResult;
    }

    public String getHnr() {
        return m_hnr;
    }

    public boolean isFallbackResult() {
        return m_fallback;
    }

    public List<Integer> getMatchedFieldTypes() {
        return m_searchResult == null ? new ArrayList<Integer>() : new ArrayList<Integer>(m_searchResult.getAddressPtrMap().getFields());
    }

    /**
     * @return the only matched field, or -1 when the word stands in several fields
     */
    public int getSearchedField() {
        List<Integer> fields = getMatchedFieldTypes();
        return fields.size() == 1 ? fields.get(0) : -1;
    }

    /**
     * @return the first matched field, or -1 when there is none
     */
    public int getMatchedFieldType() {
        List<Integer> fields = getMatchedFieldTypes();
        return fields.isEmpty() ? -1 : fields.get(0);
    }
}
