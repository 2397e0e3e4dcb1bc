/*
 * Collects per-dictionary search states through add; combine then turns each state's handed-out
 * hits into candidates, sorts them and keeps up to the maximum count of distinct formatted
 * strings. combine reads every added state's result, so each must have one set before it runs.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Merges the results of several dictionaries into one candidate list: fewest fuzzy edits first,
 * then nearest to the origin, then by dictionary priority; a candidate whose formatted string an
 * earlier one already has is dropped. Ranges and units are trimmed to the constraints' limits and
 * a single range is rolled up into its candidate.
 */
public class SearchResultCollator
{
    private final IAutoSuggestConstraints m_constraints;
    /**
     * Kept in add order, which gives the default dictionary priority.
     */
    private final List<CurrentSearchInfo> m_results = new ArrayList<CurrentSearchInfo>();

    public SearchResultCollator(IAutoSuggestConstraints constraints)
    {
        m_constraints = constraints;
    }

    public void add(CurrentSearchInfo info)
    {
        m_results.add(info);
    }

    public List<CurrentSearchInfo> getResults()
    {
        return m_results;
    }

    public SuggestedCandidates combine(Address input)
    {
        IDictionarySearchPriority priority = m_constraints.getDictionarySearchPriority();
        List<ExtendedSuggestedCandidate> all = new ArrayList<ExtendedSuggestedCandidate>();
        for (int i = 0; i < m_results.size(); i++)
        {
            CurrentSearchInfo info = m_results.get(i);
            WrapperDataInfo wdi = info.getDataInfo();
            AddressMetaData metaData = wdi.getHandler().getAddressMetaData();
            AdditionalFieldInfo afi = new AdditionalFieldInfo(metaData);
            // Without a priority object, the dictionary's add position gives priority 1, 2, and so
            // on. Smaller numbers sort first, so an earlier dictionary wins ties.
            int dictPriority = priority == null ? i + 1 : priority.getSearchPriority(wdi.getDictionaryName());
            // For a result from AddressSearchWrapper this yields only the hits handed out so far,
            // so searchMoreAddresses widens what gets merged.
            Iterator<SimpleAddress> it = info.getResult().getResultIterator();
            while (it.hasNext())
            {
                all.add(new ExtendedSuggestedCandidate(input, it.next(), m_constraints, wdi.getType(), wdi.getCountry(), afi, metaData.getDataName(), dictPriority, metaData.isCustomData(), wdi.getHandler().getTokenStandardiser()));
            }
        }
        // Example: a candidate with 0 edits at 500 m beats one with 1 edit at 10 m. With equal
        // edits the nearer candidate wins, then the smaller priority number. The sort is stable,
        // so full ties keep add order.
        Collections.sort(all, new Comparator<ExtendedSuggestedCandidate>()
        {
            public int compare(ExtendedSuggestedCandidate a, ExtendedSuggestedCandidate b)
            {
                if (a.getEdits() != b.getEdits())
                {
                    return a.getEdits() - b.getEdits();
                }
                int d = Double.compare(a.getDistance(), b.getDistance());
                return d != 0 ? d : a.getDictionaryPriority() - b.getDictionaryPriority();
            }
        });
        List<ISuggestedCandidate> list = new ArrayList<ISuggestedCandidate>();
        Set<String> seen = new HashSet<String>();
        for (ExtendedSuggestedCandidate c : all)
        {
            // Only kept candidates count toward the cap, so dropped duplicates use up no slots.
            if (list.size() >= m_constraints.getMaxCandidates())
            {
                break;
            }
            // Because the list is sorted first, the best-ranked copy of a formatted string
            // survives. The strings are compared before trimming and roll-up.
            if (seen.add(c.getFormattedString()))
            {
                c.trimRangesUnits(m_constraints);
                c.isEmptyUnitsRemoved();
                c.rollupRangeUnitInfo();
                list.add(c);
            }
        }
        return new SuggestedCandidates(list);
    }

    /**
     * Stores each candidate's current formatted string (after roll-ups) in its additional fields.
     */
    public void reCalculateFormattedFields(List<ISuggestedCandidate> candidates)
    {
        // Overwrites the FORMATTED_STRING entry, so each candidate's additional-field map must
        // accept puts.
        for (ISuggestedCandidate c : candidates)
        {
            c.getAdditionalFields().put(SuggestedCandidate.FORMATTED_STRING, c.getFormattedString());
        }
    }
}
