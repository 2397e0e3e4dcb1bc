package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two matches which have the same scores, including the same
 * AreaName3Score, demote the one whose AreaName3Score is based on an
 * alternate name when the best one's is not.
 */
public class AlternateAreaName3CloseMatchFilterRule implements ICloseMatchFilterRule 
{
    /**
     * default ctor
     */
    public AlternateAreaName3CloseMatchFilterRule()
	{}

    /**
     * If both candidates score equally and only the other's AreaName3 score
     * is based on an alternate name then demote the other.
     *
     * @param inputAddresses user input
     * @param best The top ranked candidate.
     * @param other The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate best, ICandidate other ) 
	{
        // Both candidates must be CAN_InternalCandidateAddress, or the cast throws
        // ClassCastException.
        CAN_InternalCandidateAddress bestCandidate = (CAN_InternalCandidateAddress)best;
        CAN_InternalCandidateAddress otherCandidate = (CAN_InternalCandidateAddress)other;
        
        // Scores are compared with exact double equality, so nearly equal values count as
        // different. Other is demoted only when its AreaName3 score comes from an alternate name
        // and best's does not. If both or neither do, other is kept.
        if ((  bestCandidate.getCombinedAddressScore() ==  otherCandidate.getCombinedAddressScore()&&
               bestCandidate.getCombinedAdditionalFieldScore() ==  otherCandidate.getCombinedAdditionalFieldScore()&&
               bestCandidate.getAreaName3Score() ==  otherCandidate.getAreaName3Score()&&
               bestCandidate.isAreaName3ScoreBasedOnAlternate() == false &&
               otherCandidate.isAreaName3ScoreBasedOnAlternate() == true)) 
		{
            return true;
        }
        return false;
    }
}
