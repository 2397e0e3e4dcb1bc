package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates with the same combined scores, demote the one whose
 * street name matches the input less well.
 */
public class BetterStreetFilter implements ICloseMatchFilterRule 
{
    /**
     * @param inputAddresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{
        InternalCandidateAddress best = (InternalCandidateAddress)bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;

        if(best.getCombinedAddressScore() != other.getCombinedAddressScore() ||
           best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())
            return false;

        return best.getMainAddressScore() > other.getMainAddressScore();
    }
}
