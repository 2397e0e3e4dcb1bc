/*
 * Close-match rule that lets a candidate with a smaller user dictionary priority value demote
 * another, as long as the dictionary bonus does not favour the other one.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class DictionaryUserPriorityCloseMatchFilter implements
        ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        InternalCandidateAddress ica1 = (InternalCandidateAddress)candidate1;
        InternalCandidateAddress ica2 = (InternalCandidateAddress)candidate2;
        // The bonus test reduces to "the first has a bonus, or neither does". With priorities 1
        // and 3 and a bonus only on the second, it returns false.
        if(ica1.getUserDictionaryPriority() < ica2.getUserDictionaryPriority() && (ica1.hasDictionaryBonus() || (!ica1.hasDictionaryBonus() && !ica2.hasDictionaryBonus()))) {
            return true;
        }
        else {
            return false;
        }
    }

}
