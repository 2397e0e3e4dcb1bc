package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * this filter's job is to determine whether the difference is too great to warrant reporting a tie situation
 */

public class PostcodeMatchFilterRule implements ICloseMatchFilterRule
{

	/**
	* we want to compare each of the Area records; to work out whether to ditch that record it
	* compares the scores for a variety of attributes.
	*/
	public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
	{

		// Both casts assume InternalCandidateAddress; any other ICandidate type throws
		// ClassCastException.
		InternalCandidateAddress bestCandidate = (InternalCandidateAddress)best;
		InternalCandidateAddress otherCandidate = (InternalCandidateAddress)other;

		// Stays false unless every score test below passes and the range check favours best.
		boolean bRetval = false;

		//Choose best if all area name scores are equals or greater,
		if ((bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score()) && 
			(bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score()) && 
			(bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score()) &&
			// Give edge to candidate with LOCALITY or other matching area name when one is provided
			(bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score()) &&
			(bestCandidate.getPreDirectionalScore() >= otherCandidate.getPreDirectionalScore()) &&
			(bestCandidate.getPostCode1Score() > otherCandidate.getPostCode1Score()))
		{
			// Only the postcode score must be strictly higher; the area and predirectional scores
			// may tie, e.g. equal area scores with postcode 1.0 vs 0.5.
			if (bestCandidate.getPreDirectionalScore() == otherCandidate.getPreDirectionalScore() 
				&& bestCandidate.getPreDirectionalScore() == 1.0)
			{
					if (StringUtilities.isEmpty(bestCandidate.getPreDirectional()) != 
						StringUtilities.isEmpty(otherCandidate.getPreDirectional()))
					{
						// Both predirectional scores are perfect but only one candidate has a
						// value, so other is kept whatever the postcode scores.
						return false;
					}
			}
			//check for match address range if required
			if (((InternalCandidateAddress)best).hasMatchingRange())
			{
				// If only other has a matching range, bRetval stays false and other is kept.
				bRetval = true;
			} else if (!((InternalCandidateAddress)other).hasMatchingRange())
			{
				//neither has a matching range
				bRetval = true;
			}

		}

		return bRetval;
	}

}
