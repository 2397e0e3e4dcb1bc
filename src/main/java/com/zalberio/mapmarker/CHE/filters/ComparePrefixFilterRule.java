package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demotes the other candidate when both match the street and the town equally and the best
 * scores better on the words before the street (pre address).
 */
public class ComparePrefixFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		return best.getMainAddressScore() == other.getMainAddressScore()
			&& best.getAreaName3Score() >= other.getAreaName3Score()
			&& best.getPreAddressScore() > other.getPreAddressScore();
	}
}
