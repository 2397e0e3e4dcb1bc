package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This filter will remove duplicate addresses from the result returned by
 * the selector.  The duplication filter is different from the pick filters
 * since it won't pick the <code>best</code> out of the <code>other</code>,
 * it will instead weed out an identical <code>best</code> from <code>other</code>,
 * effectively removing it and maintaining the order of the results exactly
 * (because we want to keep everything else intact).
 *
 */
public class RemoveDuplicatesFilterRule implements ICloseMatchFilterRule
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

		//make sure that a valid street address is trumped by a name if the user gave us one
		//NOTE: the user did not give us a valid name if this condition fails
		if (StringUtilities.isEmpty(matchAddresses[0].getMainAddress()) && !StringUtilities.isEmpty(matchAddresses[0].getPlaceName()))
		{
			// For a place name query without a main address, no pair is treated as a duplicate, so
			// every result is kept.
			return (false);
		}

		//make sure we got the same match results -- this is the match testing logic
		//common to other match hints (all based on the actual candidate result)
		if ((bestAddress.getCombinedAddressScore() != otherAddress.getCombinedAddressScore() || 
		    (bestAddress.getCombinedAdditionalFieldScore() != otherAddress.getCombinedAdditionalFieldScore())))
		{
			// Scores are compared as doubles with exact equality, so any difference, however
			// small, keeps both candidates.
			return (false);
		}
		// This score is checked separately from the combined additional field score above; both
		// must be equal.
		if ((bestAddress.getAdditionalParserFieldsScore() != otherAddress.getAdditionalParserFieldsScore()))
		{
			return (false);
		}

		//unit range values can be different. Actual unit number should be same.
		if ((bestAddress.getUnitNumberScore() != otherAddress.getUnitNumberScore()))
		{
			return (false);
		}

		//unit range values can be different. Actual unit type should be same.
		if ((bestAddress.getUnitTypeScore() != otherAddress.getUnitTypeScore()))
		{
			return (false);
		}

		//check whether both of them came from the dictionary
		if (bestAddress.fromGNAFDictionary() != otherAddress.fromGNAFDictionary())
			return (false);

		//make sure we got the same address number and unit -- equal scores
		//do not guarantee that these fields are identical
		if (!StringUtilities.equalStrings(bestAddress.getAddressNumber(), otherAddress.getAddressNumber()))
			return (false);

		if (!StringUtilities.equalStrings(bestAddress.getUnitValue(), otherAddress.getUnitValue()))
			return (false);

		//the formatted location and street addresses must match as well
		String strBestFormattedLocationAddress = 
			bestAddress.getFormattedLocationAddress();
		String strOtherFormattedLocationAddress = 
			otherAddress.getFormattedLocationAddress();
		// Formatted addresses are compared with String.equals, so case and spacing must match
		// exactly.
		if (!strBestFormattedLocationAddress.equals(strOtherFormattedLocationAddress)) 
			return (false);

		String strBestFormattedStreetAddress = 
			bestAddress.getFormattedStreetAddress();
		String strOtherFormattedStreetAddress = 
			otherAddress.getFormattedStreetAddress();
		if (!strBestFormattedStreetAddress.equals(strOtherFormattedStreetAddress)) 
			return (false);

		//candidates from the dictionary with identical formatted addresses can still
		//carry different dictionary info, so they are only duplicates if that info matches too
		if (bestAddress.fromGNAFDictionary())
		{
			// The earlier fromGNAFDictionary check means the other is from the dictionary too.
			// Candidates not from it that reach the end are treated as duplicates.
			AUS_GNAFInfoData bestGNAFInfoData = bestAddress.getGNAFInfoData();
			AUS_GNAFInfoData otherGNAFInfoData = otherAddress.getGNAFInfoData();
			// Two null info objects mean duplicates and one null means not. Two present ones are
			// compared with equals.
			if (bestGNAFInfoData != null)
			{
				if (otherGNAFInfoData == null)
				{
					return (false);
				}
				else
				{
					if (bestGNAFInfoData.equals(otherGNAFInfoData))
					{
						return (true);
					}
					else
					{
						return (false);
					}
				}
			}
			else
			{
				if (otherGNAFInfoData != null)
					return (false);
				else
					return (true);
			}
		}

		//if we got to here, both are candidates we can weed out immediately
		//since they both will return the exact same items
		return (true);
	}
}
