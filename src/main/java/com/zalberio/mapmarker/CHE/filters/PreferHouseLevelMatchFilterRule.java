package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demotes the other candidate when the input has a house number that the best candidate's ranges
 * hold and the other's do not, while the best scores at least as well on the street and the town.
 */
public class PreferHouseLevelMatchFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		return !StringUtilities.isEmpty(inputAddresses[0].getAddressNumber())
			&& best.hasMatchingRange() && !other.hasMatchingRange()
			&& best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName3Score() >= other.getAreaName3Score();
	}
}
