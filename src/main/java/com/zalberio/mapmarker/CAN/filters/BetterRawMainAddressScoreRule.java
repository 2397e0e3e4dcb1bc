package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates with the same combined scores, demote the one whose
 * street name, as stored in the dictionary, matches the input less well.
 */
public class BetterRawMainAddressScoreRule implements ICloseMatchFilterRule 
{
    /**
     * @param inputAddresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{
        CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidate;
        CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidate;

        if(best.getCombinedAddressScore() != other.getCombinedAddressScore() ||
           best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())
            return false;

        return best.getRawMainAddressScore() > other.getRawMainAddressScore();
    }
}
