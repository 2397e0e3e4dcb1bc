package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

/**
 * Of two close postal candidates, the one from the dictionary of higher user priority (the lower
 * value) demotes the other.
 */
public class PostalDictionaryUserPriorityRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        return ((InternalPostalCandidate)candidate1).getUserDictionaryPriority()
            < ((InternalPostalCandidate)candidate2).getUserDictionaryPriority();
    }

}
