package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demotes the other candidate when the best matches the input postcode exactly and the other
 * does not, while the best scores at least as well on the street.
 */
public class PerfectPostcodeFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		return !StringUtilities.isEmpty(inputAddresses[0].getPostCode1())
			&& best.getPostCode1Score() == 1.0 && other.getPostCode1Score() < 1.0
			&& best.getMainAddressScore() >= other.getMainAddressScore();
	}
}
