package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * A Street Type Rule filter copes with candidates whose area names and main address
 * match the input equally well but whose thoroughfare types differ.
 * The best candidate is preferred if it contains the street type of the input.
 *
 * Requirements
 * Never promote.
 * Demote if
 * 	Main address equal or GT score of other
 * 	Area names 1 to 3 equal or GT score of other, or post code equal or GT score of other
 * 	Place name equal or GT score of other
 * 	Same post directional as other
 *  and either
 *  No prethoroughfare type match with other candidate but prethoroughfare type match with input
 * 	No postthoroughfare type match with other candidate but postthoroughfare type match with input
 */


public class StreetTypeFilterRule implements ICloseMatchFilterRule
{
	/**
	 * Returns true only when the gate holds and the best candidate's pre- or post-thoroughfare
	 * type equals the input's but differs from the other candidate's. Only inputAddresses[0] is
	 * read.
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate candidate,
							   ICandidate worstCandidate)
	{
		// Both candidates must be InternalCandidateAddress or the cast throws.
		InternalCandidateAddress bestCandidate  = (InternalCandidateAddress)candidate;
		InternalCandidateAddress badCandidate   = (InternalCandidateAddress)worstCandidate;

		// Area names 1 to 3 must all score at least as high, or else the post code alone must. A
		// post code that is at least as good therefore lets a worse area name 3 through. Post
		// directionals must be equal as judged by equalStrings.
		if (bestCandidate.getMainAddressScore()  >= badCandidate.getMainAddressScore() &&
			((bestCandidate.getAreaName1Score() >= badCandidate.getAreaName1Score() &&
			bestCandidate.getAreaName2Score() >= badCandidate.getAreaName2Score() &&
			bestCandidate.getAreaName3Score() >= badCandidate.getAreaName3Score()) ||
			bestCandidate.getPostCode1Score() >= badCandidate.getPostCode1Score()) &&
			bestCandidate.getPlaceNameScore() >= badCandidate.getPlaceNameScore() &&
			StringUtilities.equalStrings(bestCandidate.getPostDirectional(), badCandidate.getPostDirectional()))
		{
			// The candidate has the same input levels but may have a different locality

			// If the prethoroughfare matches the first one but not the second then demote
			if (!StringUtilities.equalStrings(bestCandidate.getPreThoroughfareType(), badCandidate.getPreThoroughfareType()) &&
				StringUtilities.equalStrings(bestCandidate.getPreThoroughfareType(), inputAddresses[0].getPreThoroughfareType()))
					return true;
			// Checked only when the pre-thoroughfare test did not already demote; either type
			// alone is enough.
			if (!StringUtilities.equalStrings(bestCandidate.getPostThoroughfareType(), badCandidate.getPostThoroughfareType()) &&
				StringUtilities.equalStrings(bestCandidate.getPostThoroughfareType(), inputAddresses[0].getPostThoroughfareType()))
					return true;
		}

		return false;
	}
}
