package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates whose street parts score equally, demote the one
 * whose last line (postal code, province, city) matches the input less well.
 */
public class LastLineCloseMatchFilterRule implements ICloseMatchFilterRule 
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

        //--- Both candidates must match the street equally.
        if(best.getCombinedAddressScore() != other.getCombinedAddressScore())
            return false;

        return best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore();
    }
}
