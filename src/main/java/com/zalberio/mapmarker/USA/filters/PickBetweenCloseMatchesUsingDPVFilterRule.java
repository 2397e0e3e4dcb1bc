package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.dpv.DpvInfo;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class implements criteria for determining the candidate address using USPS DPV validation status. <br>
 * <ul>
 * <li>if only one candidate address is DPV valid then pick that one</li>
 * </ul>
 */
public class PickBetweenCloseMatchesUsingDPVFilterRule implements ICloseMatchFilterRule
{

    /**
     * Demotes B only when both candidates carry DPV info, A's code is 'Y' and B's is not. A null
     * DpvInfo on either side means no decision.
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate candAA, ICandidate candAB)
    {
        USA_InternalCandidateAddress candA = (USA_InternalCandidateAddress)candAA;
        USA_InternalCandidateAddress candB = (USA_InternalCandidateAddress)candAB;
        
        DpvInfo dpvA = candA.getDpvInfo();
        DpvInfo dpvB = candB.getDpvInfo();
        
        
            if (dpvA != null && dpvB != null && dpvA.getDpvCode() == 'Y') {
                if (dpvB.getDpvCode() != 'Y') {
                    // demote B 
                    return true;
                }
            }
            return false;
   
    }

}
