/*
 * Drops each browse candidate whose street based identifier repeats that of an earlier candidate,
 * keeping the first in list order. The trimmed list then goes to the parent filter, and because
 * removal happens in place, the caller's list is changed.
 */
package com.zalberio.mapmarker.DEU.browse;

import com.zalberio.mapmarker.DEU.DEU_InternalBrowseAddress;
import com.zalberio.mapmarker.EMEA.browse.EMEA_BrowseFilter;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * DEU_BrowseFilter is an extension of <code>EMEA_BrowseFilter</code> that first drops the browse
 * candidates sharing the street based identifier of an earlier one.
 */
public class DEU_BrowseFilter extends EMEA_BrowseFilter {

    public List filterAddresses(IConstraints constraints, Address pa, List candidates) throws MatcherException {
        // Null or empty input returns unchanged and skips the parent filter.
        if (candidates == null || candidates.isEmpty()) {
            return candidates;
        }
        Set set = new HashSet(candidates.size());
        for (Iterator iter = candidates.iterator(); iter.hasNext();) {
            DEU_InternalBrowseAddress browseAddress = (DEU_InternalBrowseAddress) iter.next();
            // A repeated identifier makes add return false; for example, identifiers A, B, A leave
            // A, B.
            if (!set.add(browseAddress.getStreetBasedIdentifier())) {
                // Removing through the iterator avoids ConcurrentModificationException.
                iter.remove();
            }
        }
        return super.filterAddresses(constraints, pa, candidates);
    }
}
