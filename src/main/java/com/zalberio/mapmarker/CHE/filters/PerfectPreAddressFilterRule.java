package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demotes the other candidate when both match the street and the town equally and only the best
 * matches the input words before the street (pre address) exactly.
 */
public class PerfectPreAddressFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		return !StringUtilities.isEmpty(inputAddresses[0].getPreAddress())
			&& best.getPreAddressScore() == 1.0 && other.getPreAddressScore() < 1.0
			&& best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName3Score() >= other.getAreaName3Score();
	}
}
