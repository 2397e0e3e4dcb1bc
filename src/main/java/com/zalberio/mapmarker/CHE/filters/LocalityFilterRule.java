package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/** 
 * If the scores of the highest scoring candidate equal or exceed those
 * of a lower scoring candidate, demote the lower one when it matches the
 * super locality (area name 4) worse than the best candidate.
 */  
public class LocalityFilterRule implements ICloseMatchFilterRule
{
	/**
	 * Returns true only when candidate scores at least as well on every listed field, including
	 * area name 4, and then wins the super locality rule below. Any single lower score keeps both.
	 * Only inputAddresses[0] is read.
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate candidate,
							   ICandidate worstCandidate)
	{
		// Both candidates must be InternalCandidateAddress; any other ICandidate throws
		// ClassCastException here.
		InternalCandidateAddress bestCandidate  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress badCandidate   = (InternalCandidateAddress)worstCandidate;

		if (bestCandidate.getMainAddressScore()  >= badCandidate.getMainAddressScore() &&
			bestCandidate.getAreaName1Score() 	>= badCandidate.getAreaName1Score() &&
			bestCandidate.getAreaName2Score() 	>= badCandidate.getAreaName2Score() &&
			bestCandidate.getAreaName3Score() 	>= badCandidate.getAreaName3Score() &&
			bestCandidate.getPostCode1Score() 	>= badCandidate.getPostCode1Score() &&
			bestCandidate.getCombinedAddressScore() >= badCandidate.getCombinedAddressScore() &&
			bestCandidate.getAreaName4Score() >= badCandidate.getAreaName4Score())
		{
			/* 
			 * Special super locality/Post code level rule
			 */
			if (inputAddresses[0].getAreaName4() == null)
			{
				// input has no super locality
				
				// Check for no output super locality
				if ((bestCandidate.getAreaName4() == null) && (badCandidate.getAreaName4() != null))
				{
					// best candidate doesn't have a super locality at level 4 either
					return true;
				}
				return false;
			}
			else
			{
				// Check input matches super locality at level 4
				if ((bestCandidate.getAreaName4Score() == 1.0) && (badCandidate.getAreaName4Score() != 1.0))
				{
					// demote the second candidate
					return true;
				}
				// Scores are compared with exactly 1.0, so 0.99 counts as no match; both at 1.0
				// means no demotion.
				return false;
			}
			
		}

		return false;
	}
}
