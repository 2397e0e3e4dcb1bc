package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class implements an criteria for determining which is picked between candidate addresses that are very close. <br>
 * <ul>
 * <li>prefer the candidate with the better additional parser fields score</li>
 * <li>prefer the candidate with the clearly better main address score when the other scores are equal</li>
 * <li>if the candidate does not have matching flag 4 set and the other one does</li>
 * </ul>
 */
public class PickBetweenCloseMatchesFilterRule implements ICloseMatchFilterRule
{

    /**
     * Returns true to demote B. The rules are tried in order and the first one that holds decides.
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate candidateA, ICandidate candidateB) {
        
        InternalCandidateAddress candA = (InternalCandidateAddress)candidateA;
        InternalCandidateAddress candB = (InternalCandidateAddress)candidateB;
        
        // A wins on parser fields only when it reaches the full 2.0 and is no worse on the
        // combined score.
        if (candA.getCombinedAddressScore() >= candB.getCombinedAddressScore()
                && candA.getAdditionalParserFieldsScore() > candB.getAdditionalParserFieldsScore()
                && candA.getAdditionalParserFieldsScore() == 2.0) {
            return true;
        }
        
        // The .90 and .87 limits leave a gap, so main scores such as .89 against .88 never decide
        // here.
        if (candA.getCombinedAddressScore() > candB.getCombinedAddressScore()
                && candA.getAdditionalParserFieldsScore() == 2.0
                && candA.getAdditionalParserFieldsScore() == candB.getAdditionalParserFieldsScore()
                && candA.getCombinedAdditionalFieldScore() == candB.getCombinedAdditionalFieldScore()
                && candA.getMainAddressScore() >= .90 && candB.getMainAddressScore() < .87) {
            return true;
        }
        
        // This check ignores every score, so B can be demoted even when it scores higher than A.
        if (!candA.isMatchingFlagSet(USA_InternalCandidateAddress.PRE_POST_DIRECTIONAL_SWAP) &&
                candB.isMatchingFlagSet(USA_InternalCandidateAddress.PRE_POST_DIRECTIONAL_SWAP)) {
            return true;
        }
        
        return false;
    }

}
