package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates with the same last line score, demote the other when
 * the best matches the street name, types and directionals perfectly and the
 * other does not.
 */
public class PerfectStreetMatchCloseMatchFilterRule implements ICloseMatchFilterRule 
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

        if(best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())
            return false;

        return isPerfectStreet(best) && !isPerfectStreet(other);
    }

    private static boolean isPerfectStreet(InternalCandidateAddress candidate)
    {
        return candidate.getMainAddressScore() == 1.0 &&
               candidate.getPreThoroughfareTypeScore() == 1.0 &&
               candidate.getPostThoroughfareTypeScore() == 1.0 &&
               candidate.getPreDirectionalScore() == 1.0 &&
               candidate.getPostDirectionalScore() == 1.0;
    }
}
