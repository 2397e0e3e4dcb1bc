/*
 * Decides, for German candidates, whether a close-scoring other candidate is demoted below the
 * best one, going by whether the input and each candidate carry an area name 4. Both candidates
 * are cast to DEU_InternalCandidateAddress, so any other candidate type throws ClassCastException.
 * The area test runs only when best is at least as good on address-number, combined address and
 * additional-field scores and has the same user dictionary priority. When the area test passes,
 * checkAddressNumber gives the final answer.
 */
package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class LocalityFilterRule implements ICloseMatchFilterRule {

	public boolean demoteOther(Address[] addresses, ICandidate bestCandidate,
							   ICandidate otherCandidate)
	{
        DEU_InternalCandidateAddress best = (DEU_InternalCandidateAddress)bestCandidate;
        DEU_InternalCandidateAddress other = (DEU_InternalCandidateAddress)otherCandidate;
        
		if (
            (best.getAddressNumberScore() >= other.getAddressNumberScore()) 
			&&						
			(best.getUserDictionaryPriority() == other.getUserDictionaryPriority()) 
			&&
            (best.getCombinedAddressScore() >= other.getCombinedAddressScore())
            &&
            (best.getCombinedAdditionalFieldScore() >= other.getCombinedAdditionalFieldScore())
			){		
			// Only the first input address is consulted: with an area name 4, best must have one
			// and other must lack one; without one, best must lack it and other must have it.
			if(!StringUtilities.isEmpty(addresses[0].getAreaName4())){
				if(!StringUtilities.isEmpty(best.getAreaName4())){
					if(StringUtilities.isEmpty(other.getAreaName4())){	
						return checkAddressNumber(best, other);
					}
				}
			} else {
				if(StringUtilities.isEmpty(best.getAreaName4())){	
					if(!StringUtilities.isEmpty(other.getAreaName4())){	
						return checkAddressNumber(best, other);
					}
				}
			}	
        } 
		return false;
	}

	/**
	 * Returns false when both have matching ranges but different address numbers, or when best has
	 * no matching range and other has a closest range; otherwise true, e.g. both ranged with "12"
	 * and "12" gives true.
	 */
	private boolean checkAddressNumber(InternalCandidateAddress best, InternalCandidateAddress other){
		if(best.hasMatchingRange()){
			if(other.hasMatchingRange()){
				if(best.getAddressNumber().equals(other.getAddressNumber())) {
					return true;
				}
				return false;
			}
		}
		else{
			if(other.hasClosestRange()){
				return false;
			}
		}
		return true;
	}


}
