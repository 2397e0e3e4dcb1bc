/*
 * Narrows the close matches left after the inherited filtering. When more than one close match
 * remains and none of them has a matched range, only the candidate at index 0 stays a close match.
 */
package com.zalberio.mapmarker.MEX;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

public class MexCandidateFilter extends CGGECandidateFilter {
	
	public MexCandidateFilter() {
	}
	
	@Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList,ParsedAddress addr,GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException 
	{  
		// Base filtering runs first, so the close-match count checked next is the one left after
		// it.
		super.filterMultipleCloseCandidates(internalCandList, addr, options);
		if (internalCandList.getNumberOfCloseMatches() > 1) {
			// several close matches remain: try to keep only the top one
			filterS4sIfS5OnTop(internalCandList, addr);
		}
	}	

	
	protected void filterS4sIfS5OnTop(InternalCandidateList candList,ParsedAddress pa) 
	{
		if (candList.getNumberOfCloseMatches() > 1) {
			InternalScoringAddress closest_candidate = candList.getIndexedCandidate(0);
			int closest_matchingRangeCnt = 0;
			InternalScoringRange isr;
			// any close match with a matched range keeps the list unchanged
			for(int i = 0; i < candList.getNumberOfCloseMatches(); i++)
			{
				InternalScoringAddress isa = candList.getIndexedCandidate(i);
				isr = isa.getMatchedRange();
				// A single close match with a matched range ends the method, so no flag or count
				// is changed.
				if (isr != null ) {
					return;
				}
			}
			// Starts at 1 so the candidate at index 0 keeps its flag; with three close matches,
			// indexes 1 and 2 are cleared.
			for(int i = 1; i < candList.getNumberOfCloseMatches(); i++)
			{
				InternalScoringAddress isa = candList.getIndexedCandidate(i);
				isa.setCloseMatch(false);
			}
			// The count must agree with the flags just cleared, leaving exactly one close match.
			candList.setNumberOfCloseMatches(1); 
		}
	}
}
