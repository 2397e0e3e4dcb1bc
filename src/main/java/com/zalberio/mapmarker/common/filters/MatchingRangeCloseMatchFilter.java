package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

/**
 * A {@link ICloseMatchFilterRule} that penalises any candidate that doesn't
 * have a matching range if another candidate does.
 */
public class MatchingRangeCloseMatchFilter implements ICloseMatchFilterRule {

    /**
     * Demote the other candidate if this candidate has a matching range when
     * the other doesn't.
     */
    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {

        // The casts throw ClassCastException for anything but InternalCandidateAddress. When both
        // or neither have a matching range, the result is false and neither is demoted.
        InternalCandidateAddress ica1 = (InternalCandidateAddress)candidate1;
        InternalCandidateAddress ica2 = (InternalCandidateAddress)candidate2;
        if(ica1.hasMatchingRange() && !ica2.hasMatchingRange()) {
            return true;
        }
        else {
            return false;
        }
    }

}
