package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Demote any candidate whose additional parser fields (pre-address, post-address, generic
 * fields) score worse than the best candidate's, when both match the street, house number, town
 * and postcode equally.
 */
public class AdditionalParserFieldsFilterRule
        implements ICloseMatchFilterRule
{
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        final InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        return best.getMainAddressScore() == other.getMainAddressScore()
                && best.getAddressNumberScore() >= other.getAddressNumberScore()
                && best.getAreaName3Score() >= other.getAreaName3Score()
                && best.getPostCode1Score() >= other.getPostCode1Score()
                && best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore();
    }
}
