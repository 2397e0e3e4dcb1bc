package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This filter keeps a top candidate that has a perfect location score and a
 * perfect street portion ahead of the other candidate, depending on their
 * address numbers and match scores.
 */
public class PickPerfectLocationWithGoodStreetPortionFilterRule implements ICloseMatchFilterRule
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

		// Only the top's additional field score gates this rule; the other's score is checked only
		// in the final condition.
		double dBestAdditionalFieldScore = bestAddress.getCombinedAdditionalFieldScore();

		//the other candidate can be demoted only if the top candidate has
		//a perfect additional field score and a perfect street portion.
		if (!((dBestAdditionalFieldScore == 1.0) && FilterUtils.isPerfectStreetPortion(bestAddress)))
		{
			return (false);
		}
		else
		{
			// When the top has a number, the final check needs a strictly lower user dictionary
			// priority on the top, so equal priorities never demote.
			String strBestAddressNumber = bestAddress.getAddressNumber();
			String strOtherAddressNumber = otherAddress.getAddressNumber();

			if (StringUtilities.isEmpty(strBestAddressNumber))
			{
				// Only the first match address supplies the user's number.
				if (StringUtilities.isEmpty(matchAddresses[0].getAddressNumber()))
				{
					//the user gave no address number, so keep the top candidate
					return (true);
				}
				else if (StringUtilities.isEmpty(strOtherAddressNumber))
				{
					//the other candidate has no address number, so keep the top candidate
					return (true);
				}
				else
				{
					boolean bOtherPerfectPostCode = (otherAddress.getPostCode1Score() == 1.0);
					// The other's suburb also counts as perfect when it is the same string as the
					// top's, whatever its own score.
					boolean bOtherPerfectCity = (otherAddress.getAreaName3Score() == 1.0) ||
						StringUtilities.equalStrings(bestAddress.getAreaName3(), otherAddress.getAreaName3());

					boolean bOtherPerfectStreetPortion = FilterUtils.isPerfectStreetPortion(otherAddress);
					boolean bOtherPerfectHouseNumber = (otherAddress.getAddressNumberScore() == 1.0);

					if (bOtherPerfectPostCode && bOtherPerfectCity)
					{
						//don't demote other
						return (false);
					}
					else if ((bOtherPerfectPostCode || bOtherPerfectCity) && bOtherPerfectStreetPortion && bOtherPerfectHouseNumber)
					{
						// A perfect postcode or suburb alone keeps the other only together with a
						// perfect street portion and house number. Otherwise a tie in address
						// number score below still demotes it.
						return (false);
					}

					//demote other unless it has the better address number score
					return (bestAddress.getAddressNumberScore() >= otherAddress.getAddressNumberScore());
				}
			}

			//the top candidate has an address number: demote other only if the top candidate
			//has the lower user dictionary priority and an address number score at least as good,
			//and the other has neither a perfect street portion nor a perfect additional field score
			return (bestAddress.getUserDictionaryPriority() < otherAddress.getUserDictionaryPriority() &&
				bestAddress.getAddressNumberScore() >= otherAddress.getAddressNumberScore() &&
				!FilterUtils.isPerfectStreetPortion(otherAddress) &&
				otherAddress.getCombinedAdditionalFieldScore() < 1.0);
		}
	}
}
