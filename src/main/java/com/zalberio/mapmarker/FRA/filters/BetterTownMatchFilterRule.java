package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Demote any candidate in a town that matches the input town worse than the best candidate's,
 * when both match the street and the house number equally: the same street name is found in many
 * French towns.
 */
public class BetterTownMatchFilterRule
        implements ICloseMatchFilterRule
{
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        final InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        return best.getMainAddressScore() >= other.getMainAddressScore()
                && best.getAddressNumberScore() >= other.getAddressNumberScore()
                && best.getPostCode1Score() >= other.getPostCode1Score()
                && best.getAreaName3Score() > other.getAreaName3Score();
    }
}
