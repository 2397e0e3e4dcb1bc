/*
 * Variant of the user priority rule that applies it only between candidates whose combined address
 * scores are equal.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class DictionaryUserPriorityCloseMatchFilterWithScore extends DictionaryUserPriorityCloseMatchFilter implements
        ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        InternalCandidateAddress ica1 = (InternalCandidateAddress)candidate1;
        InternalCandidateAddress ica2 = (InternalCandidateAddress)candidate2;
        // Scores are compared with ==, so any difference, e.g. 90 versus 89, returns false without
        // consulting priority or dictionary bonus.
        if(ica1.getCombinedAddressScore() == ica2.getCombinedAddressScore()) {
            return super.demoteOther(inputAddresses, candidate1, candidate2);
        }
        else {
            return false;
        }
    }

}
