/*
 * Filters address pointers down to those whose area ID is in a fixed set of area IDs given at
 * construction.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The areas that lie (at least partly) within the searched distance band.
 */
public class SearchAreas {

    private final Set<Integer> m_areaIDs;

    public SearchAreas(Set<Integer> areaIDs) {
        m_areaIDs = areaIDs;
    }

    /**
     * Returns a new list in input order and leaves the input unchanged; an empty ID set keeps
     * nothing.
     */
    public List<AddressPtr> retainAvailableAreas(List<AddressPtr> ptrs) {
        List<AddressPtr> retained = new ArrayList<AddressPtr>();
        for (AddressPtr p : ptrs) {
            if (m_areaIDs.contains(p.getAreaID())) {
                retained.add(p);
            }
        }
        return retained;
    }
}
