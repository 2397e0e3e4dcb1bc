package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * With no postcode in the input the town decides: demotes the other candidate when it matches the
 * same street but scores worse on the town (area name 3).
 */
public class NoInputPostcodeFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		return StringUtilities.isEmpty(inputAddresses[0].getPostCode1())
			&& best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName3Score() > other.getAreaName3Score();
	}
}
