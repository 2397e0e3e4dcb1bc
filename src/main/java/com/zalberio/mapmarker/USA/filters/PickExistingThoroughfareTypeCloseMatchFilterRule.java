package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class allows a candidate with a postfix type to be picked over one without <br>
 * <ul>
 * <li>if the user has provided a postfix type but no prefix type, and only one candidate has a postfix type
 * and it has the better combined address score</li>
 * </ul>
 */
public class PickExistingThoroughfareTypeCloseMatchFilterRule implements ICloseMatchFilterRule
{

    public boolean demoteOther(Address[] inputAddresses, ICandidate candAA, ICandidate candAB)
    {
        USA_InternalCandidateAddress candA = (USA_InternalCandidateAddress)candAA;
        USA_InternalCandidateAddress candB = (USA_InternalCandidateAddress)candAB;
        
        // Applies only when the input has a postfix type and no prefix type. A candidate with a
        // postfix type beats one without only on a strictly higher combined score; equal scores
        // keep B.
        if ((inputAddresses[0].getPreThoroughfareType() == null 
                && inputAddresses[0].getPostThoroughfareType() != null) && 
                (candA.getPostThoroughfareType() != null
                        && candB.getPostThoroughfareType() == null) &&
                        (candA.getCombinedAddressScore() > candB.getCombinedAddressScore()))
        {
            return true;
        }
        
        return false;
    }

}
