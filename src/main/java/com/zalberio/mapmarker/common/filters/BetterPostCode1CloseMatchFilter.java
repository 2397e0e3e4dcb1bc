/*
 * Close-match rule that demotes the second candidate only when the first has a strictly greater
 * postCode1 score. With scores 3 and 5 it returns false, and the reverse call with 5 and 3 returns
 * true.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

/**
 * A {@link ICloseMatchFilterRule} that picks the
 * {@link com.zalberio.mapmarker.common.InternalCandidateAddress} that has a
 * higher postCode1Score.
 */
public class BetterPostCode1CloseMatchFilter implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        // Other candidate types make these casts throw ClassCastException.
        InternalCandidateAddress ica1 = (InternalCandidateAddress)candidate1;
        InternalCandidateAddress ica2 = (InternalCandidateAddress)candidate2;
        if(ica1.getPostCode1Score() > ica2.getPostCode1Score()) {
            return true;
        }
        else {
            return false;
        }
    }

}
