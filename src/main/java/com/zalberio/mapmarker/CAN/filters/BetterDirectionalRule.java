package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates which match the street name and last line equally,
 * demote the one whose directionals match the input less well.
 */
public class BetterDirectionalRule implements ICloseMatchFilterRule 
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

        if(best.getMainAddressScore() != other.getMainAddressScore() ||
           best.getAddressNumberScore() != other.getAddressNumberScore() ||
           best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())
            return false;

        return best.getPreDirectionalScore() + best.getPostDirectionalScore() >
               other.getPreDirectionalScore() + other.getPostDirectionalScore();
    }
}
