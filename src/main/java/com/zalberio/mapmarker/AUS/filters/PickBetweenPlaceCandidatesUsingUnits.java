package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Picks between candidates based on the level and unit when the input has no main address
 * and the candidates have the same address score.
 */
public class PickBetweenPlaceCandidatesUsingUnits
    implements ICloseMatchFilterRule {

    /**
     * Decide whether the other candidate should be demoted because of this candidate.
     *
     * @param inputAddress The input address the method is trying to match that produced the candidates.
     * @param candAddress  The potential candidate to demote other because of.
     * @param otherAddress The potential candidate to demote because of this candidate.
     * @return true if this candidate address should be demote other because of as a possible match, false otherwise.
     */
    public boolean demoteOther(final Address[] inputAddress,
                                 final ICandidate candAddress,
                                 final ICandidate otherAddress) {
        // Both candidates must be AUS_InternalCandidateAddress, otherwise ClassCastException.
        AUS_InternalCandidateAddress candAddr = (AUS_InternalCandidateAddress) candAddress;
        AUS_InternalCandidateAddress otherAddr = (AUS_InternalCandidateAddress) otherAddress;
        // Applies only to input with no main address and equal combined address scores; all else
        // returns false, leaving the decision to other rules.
        if (StringUtilities.isEmpty(inputAddress[0].getMainAddress())&& candAddr.getCombinedAddressScore() == otherAddr.getCombinedAddressScore()) {
            // Unlike the perfect-match rule, this passes true to the level and unit helper.
            boolean demoteOtherBasedOnLevelAndUnit = FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddress[0], candAddr, otherAddr, true);
            if (demoteOtherBasedOnLevelAndUnit)
                return true;
        }

        return false;
    }
}
