package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demotes the other candidate when the best matches the input street exactly and the other does
 * not, while the best scores at least as well on the town or the postcode.
 */
public class PerfectStreetFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		return best.getMainAddressScore() == 1.0 && other.getMainAddressScore() < 1.0
			&& (best.getAreaName3Score() >= other.getAreaName3Score()
				|| best.getPostCode1Score() >= other.getPostCode1Score());
	}
}
