package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This filter will pick a perfect street match only if it has 
 * a perfect combined address score.
 */
public class PickPerfectStreetMatchWithGoodLocationFilterRule implements ICloseMatchFilterRule
{
	/**
	 * Checks whether <code>other</code> should be demoted or not.
	 *
	 * @return true if <code>other</code> should be demoted, false otherwise.
	 */
	@Override
	public boolean demoteOther(Address[] matchAddresses, ICandidate best,
	                           ICandidate other)
	{
		AUS_InternalCandidateAddress bestAddress = (AUS_InternalCandidateAddress)best;
		AUS_InternalCandidateAddress otherAddress = (AUS_InternalCandidateAddress)other;

		// Scores count as perfect only when they are exactly 1.0.
		double dBestCombinedAddressScore = bestAddress.getCombinedAddressScore();
		double dOtherCombinedAddressScore = otherAddress.getCombinedAddressScore();

		double dBestSuburbScore = bestAddress.getAreaName3Score();
		double dOtherSuburbScore = otherAddress.getAreaName3Score();

		double dBestStateScore = bestAddress.getAreaName1Score();
		double dOtherStateScore = otherAddress.getAreaName1Score();

		double dBestPostCodeScore = bestAddress.getPostCode1Score();
		double dOtherPostCodeScore = otherAddress.getPostCode1Score(); 

		//if the top combined address and postcode scores are perfect and the other's combined address score is not
		if ((dBestCombinedAddressScore == 1.0) &&
		    (dBestPostCodeScore == 1.0) &&
			(dOtherCombinedAddressScore < 1.0))
		{
			return (true);
		}

		//if the pick candidate has a perfect combined address score then by definition
		//he has a score of 1.0 for street, street type, suffix direction, additional field etc. that is:
		//all the matchable fields have a score of 1.0

		//now check if the other canidate has a perfect combined additional field score
		double dOtherCombinedAdditionalFieldScore = otherAddress.getCombinedAdditionalFieldScore();
		// Unlike the check above, the top's postcode does not need to be perfect here.
		if (dBestCombinedAddressScore == 1.0 &&
		 	dOtherCombinedAdditionalFieldScore != 1.0)
		{

			// if the pick canidate has a perfect suburb, but the other doesn't -- bubble pick up! for errant input
			// but only when the other's postcode is partially matched
			if (dBestSuburbScore == 1.0 && dOtherSuburbScore != 1.0) {
				// A postcode score of exactly 0.0 or 1.0 on the other skips this, so only a
				// partial postcode match demotes it.
				if (dOtherPostCodeScore != 1.0 && dOtherPostCodeScore != 0.0)
					return true;	
			}

			// when neither candidate matched state or suburb, the better postcode wins
			if (dBestStateScore == 0 && dOtherStateScore == 0 && dBestSuburbScore == 0 && dOtherSuburbScore == 0)
			{
				// This is a strict comparison, so equal postcode scores fall through to the next
				// checks.
				if (dBestPostCodeScore > dOtherPostCodeScore)
					return true;	
			}

			//if the top has a perfect postcode and the other has neither a perfect postcode nor a perfect suburb
			if (dBestPostCodeScore == 1.0) { 
				// An other suburb score of 0.0 is excluded, so an other with no suburb match at
				// all is not demoted by this check.
				if (dOtherPostCodeScore != 1.0 && dOtherSuburbScore != 1.0 && dOtherSuburbScore != 0.0)
					return true;
			}

			// with equal location scores, decide on level and unit
			if (dBestSuburbScore == dOtherSuburbScore && dBestStateScore == dOtherStateScore && dBestPostCodeScore == dOtherPostCodeScore)
			{
				// Whether or not this demotes, every later path returns false, so the else branch
				// behaves like the fall-through.
				if (FilterUtils.demoteOtherBasedOnLevelAndUnit(matchAddresses[0], bestAddress, otherAddress, true))
					return true;
			}
			else
				return false;
		}
		
		//all other cases are considered muddy water. So, we stay conservative, and return false here.
		return (false);
	}
}
