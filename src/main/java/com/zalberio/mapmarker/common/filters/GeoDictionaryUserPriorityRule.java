package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

/**
 * Of two close geographic candidates, the one from the dictionary of higher user priority (the
 * lower value) demotes the other.
 */
public class GeoDictionaryUserPriorityRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        return ((InternalGeographicCandidate)candidate1).getUserDictionaryPriority()
            < ((InternalGeographicCandidate)candidate2).getUserDictionaryPriority();
    }

}
