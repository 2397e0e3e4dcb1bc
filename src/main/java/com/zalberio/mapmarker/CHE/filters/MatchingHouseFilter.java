package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * A house number filter rule.
 *
 * Requirements
 * Demote filter as follows
 *  Demote the other candidate if
 *  	The input has an address number, and
 *  	The other candidate's combined address score is not higher, and
 *   	The other candidate does not score higher on both area level 3 and post code, and
 *   	The best candidate matches the address number exactly but the other does not
 * Promote filter
 *   No promotions.
 */


public class MatchingHouseFilter implements ICloseMatchFilterRule
{
	/**
	 * Returns true only when the input has an address number, the best candidate scores exactly
	 * 1.0 on it and the other scores lower. Each earlier guard returns false first. Only
	 * originalAddress[0] is read.
	 */
	@Override
	public boolean demoteOther(Address[] originalAddress, ICandidate candidate, ICandidate otherCandidate)
	{
		boolean result = false;
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress previousPlace  = (InternalCandidateAddress)otherCandidate;
		InternalCandidateAddress workingPlace   = (InternalCandidateAddress)candidate;

		// If no address number in input then no House Number filtering required
		// Demote second process not relevant.
		if (StringUtilities.isEmpty(originalAddress[0].getAddressNumber()))
			return false;

		// Check to ensure that the other candidate does not score better
		// on the combined address
		if (workingPlace.getCombinedAddressScore() < previousPlace.getCombinedAddressScore())
			return false;

		// Next check to ensure that we are dealing with the same area:
		// the other candidate must not score better on both area level 3 and post code
		if (workingPlace.getAreaName3Score() < previousPlace.getAreaName3Score()
		&&( workingPlace.getPostCode1Score() < previousPlace.getPostCode1Score()))
			return false;

		// The best candidate has an exact house number match
		if (workingPlace.getAddressNumberScore() == 1.0)
		{
			// With the best at 1.0, any lower score demotes: 0.5 against 1.0 demotes, while 1.0
			// against 1.0 keeps both.
			if (previousPlace.getAddressNumberScore() < workingPlace.getAddressNumberScore())
				result = true;
		}

		return result;
	}

}
