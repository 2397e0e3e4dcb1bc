package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.dp.AddressDictionary;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.List;

/**
 * Runs the searches of one dictionary and hands out its hits a page (the maximum candidate
 * count) at a time.
 */
public class AddressSearchWrapper
{
    private final AddressDictionary m_handler;

    public AddressSearchWrapper(AddressDictionary handler)
    {
        m_handler = handler;
    }

    /** The hits of one search, of which the first count are handed out. */
    private static class PagedResult implements IWrappedSearchResult
    {
        final List<SimpleAddress> hits;
        int count;

        PagedResult(List<SimpleAddress> hits, int count)
        {
            this.hits = hits;
            this.count = Math.min(hits.size(), Math.max(0, count));
        }

        public int getCandidateCount()
        {
            return count;
        }

        public Iterator<SimpleAddress> getResultIterator()
        {
            return hits.subList(0, count).iterator();
        }
    }

    /**
     * @return the first page of hits, or null when nothing matched
     */
    public IWrappedSearchResult searchAddress(Address address, IAutoSuggestConstraints constraints)
    {
        List<SimpleAddress> hits = m_handler.search(address, constraints);
        return hits.isEmpty() ? null : new PagedResult(hits, constraints.getMaxCandidates());
    }

    /**
     * Hands out the next page of the dictionary's latest result.
     *
     * @return the number of hits handed out now
     */
    public int searchMoreAddresses(Address address, IAutoSuggestConstraints constraints, CurrentSearchInfo info)
    {
        if (!(info.getResult() instanceof PagedResult))
        {
            return 0;
        }
        PagedResult result = (PagedResult) info.getResult();
        result.count = Math.min(result.hits.size(), result.count + Math.max(1, constraints.getMaxCandidates()));
        return result.count;
    }

    public List<SimpleAddress> doPointDistanceSearch(DirectPosition origin, double meters, int maximum)
    {
        return m_handler.findNearest(origin, meters, maximum);
    }
}
