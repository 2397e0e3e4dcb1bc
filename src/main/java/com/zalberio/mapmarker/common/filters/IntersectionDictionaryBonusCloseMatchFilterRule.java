/*
 * Close-match rule for intersection candidates: demoteOther is true only when the first has a
 * dictionary bonus and the second does not, so both or neither having one returns false.
 * Non-intersection candidates make the casts throw ClassCastException.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

public class IntersectionDictionaryBonusCloseMatchFilterRule implements
        ICloseMatchFilterRule {


    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate candidate1,
            ICandidate candidate2) {
        InternalIntersectionCandidateAddress ica1 = (InternalIntersectionCandidateAddress)candidate1;
        InternalIntersectionCandidateAddress ica2 = (InternalIntersectionCandidateAddress)candidate2;
        return ica1.hasDictionaryBonus() && !ica2.hasDictionaryBonus();
    }

}
