package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;

/**
 * Runs the address filter over the pointers found for a searched word.
 */
public class AddressSearch {

    /**
     * Narrows the result to the house number (when one was typed; a fallback result keeps the
     * other numbers too) and to the areas of the distance band (when given), and groups area-only
     * matches by area when asked to.
     *
     * @param searchAreas the areas within the search distance, or null without a distance
     * @return the filter holding the narrowed result; see {@link AddressFilter#hasPossibleResults()}
     */
    public static AddressFilter filter(SearchResult searchResult, String hnr, boolean fallback, boolean groupByArea,
                                       SearchAreas searchAreas, int maxDistance, AddressMetaData metaData) {
        AddressFilter filter = new AddressFilter(new AddressSearchInternalResult(searchResult, hnr, fallback), metaData);
        filter.initFilter(groupByArea);
        if (hnr != null) {
            filter.filterAddressPtrsForMatchingRange();
        }
        if (filter.hasPossibleResults() && searchAreas != null) {
            filter.filterSearchResultForDistanceBand(0, maxDistance, searchAreas);
        }
        return filter;
    }
}
