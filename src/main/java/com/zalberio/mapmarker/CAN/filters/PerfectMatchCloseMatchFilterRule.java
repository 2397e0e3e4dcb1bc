package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * When the best candidate matches the input perfectly, on the street and on
 * the last line, every candidate that does not is demoted.
 */
public class PerfectMatchCloseMatchFilterRule implements ICloseMatchFilterRule 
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

        return isPerfect(best) && !isPerfect(other);
    }

    private static boolean isPerfect(InternalCandidateAddress candidate)
    {
        return candidate.getCombinedAddressScore() == 1.0 && candidate.getCombinedAdditionalFieldScore() == 1.0;
    }
}
