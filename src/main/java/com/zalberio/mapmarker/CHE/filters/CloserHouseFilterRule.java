package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * When the input house number lies in neither candidate's ranges, demotes the other candidate
 * when its closest range number is further from the input number, both matching the street and
 * the town equally.
 */
public class CloserHouseFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate, ICandidate otherCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress best  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;
		if (best.getInputNumber() == null || !best.hasClosestRange() || !other.hasClosestRange())
			return false;
		long number = best.getInputNumber().getAddressNumber();
		return best.getMainAddressScore() == other.getMainAddressScore()
			&& best.getAreaName3Score() == other.getAreaName3Score()
			&& Math.abs(best.getClosestRangeNumber() - number) < Math.abs(other.getClosestRangeNumber() - number);
	}
}
