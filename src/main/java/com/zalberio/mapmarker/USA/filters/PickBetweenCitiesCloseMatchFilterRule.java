package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class implement rules to pick between city values when one is better than another.
 * <ul>
 * <li>if the area with the highest score is greater
 * than 0.75 then demote the rest</li>
 * <li>if the user data address does not include a zip then prefer the exact address match</li>
 * </ul>
 */
public class PickBetweenCitiesCloseMatchFilterRule implements ICloseMatchFilterRule
{
    /**
     * Returns true when candidate B should be demoted in favour of A. Only the first input address
     * is read, so the array must hold at least one.
     */
    public boolean demoteOther(Address[] inputAddressArray, ICandidate candAA, ICandidate candAB)
    {
        InternalCandidateAddress candA = (InternalCandidateAddress)candAA;
        InternalCandidateAddress candB = (InternalCandidateAddress)candAB;
        
        if (candA.getAreaName3Score() > candB.getAreaName3Score() &&
                candA.getAreaName3Score() > 0.75) {
            return true;
        }
        // With no zip in the input, a combined score of exactly 1 on A beats any lower score on B.
        if (inputAddressArray[0].getPostCode1() == null &&
                candA.getCombinedAddressScore() == 1 &&
                candB.getCombinedAddressScore() < 1) {
            return true;
        }
        return false;
    }

}
