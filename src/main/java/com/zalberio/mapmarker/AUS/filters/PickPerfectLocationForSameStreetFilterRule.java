package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This filter demotes a candidate on the same street as the top candidate
 * when the top candidate has a perfect location score and the other does not,
 * depending on how their address numbers compare.
 */
public class PickPerfectLocationForSameStreetFilterRule implements ICloseMatchFilterRule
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
		// Both candidates must be AUS_InternalCandidateAddress; any other ICandidate fails the
		// cast.
		AUS_InternalCandidateAddress bestAddress = (AUS_InternalCandidateAddress)best;
		AUS_InternalCandidateAddress otherAddress = (AUS_InternalCandidateAddress)other;

		// Only a score of exactly 1.0 counts as perfect; anything below it, however close, does
		// not.
		double dBestAdditionalFieldScore = bestAddress.getCombinedAdditionalFieldScore();
		double dOtherAdditionalFieldScore = otherAddress.getCombinedAdditionalFieldScore();

		//the other candidate can be demoted only if the top candidate has a perfect score
		//while the other candidate does not
		if ((dBestAdditionalFieldScore != 1.0) ||
			(dOtherAdditionalFieldScore == 1.0))
		{
			return (false);
		}

		//make sure the streets are the same before proceeding
		String strBestFormattedStreetAddress =
			AUS_AddressUtils.getFormattedStreetPortion(bestAddress, null, false);
		String strOtherFormattedStreetAddress =
			AUS_AddressUtils.getFormattedStreetPortion(otherAddress, null, false);
		if (!strBestFormattedStreetAddress.equals(strOtherFormattedStreetAddress)) 
		{
			return (false);
		}

		//only the top candidate is perfect, so check address numbers now.
		String strBestAddressNumber = bestAddress.getAddressNumber();
		// The top number is compared with String.equals below. A null or empty other number never
		// equals a non-empty top number, so such pairs fall through to the number score checks.
		String strOtherAddressNumber = otherAddress.getAddressNumber();

		// With no top number, the top wins unless both the other candidate and the user have a
		// number.
		if (StringUtilities.isEmpty(strBestAddressNumber))
		{
			//top candidate does not have address number
			if (StringUtilities.isEmpty(strOtherAddressNumber))
			{
				//top and other don't have address numbers either. so, pick top.
				return (true);
			}
			else
			{
				// Only the first match address supplies the user's number.
				if (StringUtilities.isEmpty(matchAddresses[0].getAddressNumber()))
				{
					//other candidate has address number, but user did not
					//so, demote other candidate, and pick top candidate
					return (true);
				}
				else
				{
					//other candidate has address number,
					//and so does the user address, so leave as is
					return (false);
				}
			}
		}
		else
		{
			//top candidate has address number, so check for a match with other candidate
			if (strBestAddressNumber.equals(strOtherAddressNumber))
			{
				//both candidates have same address number, pick top
				return (true);
			}
			else
			{
				//both have different address numbers.
				//continue only if the top address number matched perfectly
				if (bestAddress.getAddressNumberScore() == 1.0)
				{
					//the top address number matched perfectly,
					//but the other address number did not
					if (otherAddress.getAddressNumberScore() < 1.0)
						return (true);
					else
						return (false);
				}
				else
				{
					//the top address number did not match perfectly, so leave as is
					return (false);
				}
			}
		}
	}
}
