package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This filter decides between candidates on the same street by comparing
 * their address ranges against the input address number.
 */
public class PickByAddressNumberFilterRule implements ICloseMatchFilterRule
{
	/**
	 * Checks whether <code>other</code> should be demoted or not.
	 *
	 * @return true if <code>other</code> should be demoted, false otherwise.
	 */
	@Override
	public boolean demoteOther(Address[] matchAddresses, ICandidate best, ICandidate other)
	{
		// Only the first match address is consulted, so matchAddresses must hold at least one
		// element.
		Address inputAddr = matchAddresses[0];
		ParsedNumber inputNumber = inputAddr.getParsedAddressNumber();
		
		// Without a parsed input number there is nothing to measure ranges against, so the order
		// is left as is.
		if (inputNumber == null)
		{
			return(false);
		}

		// Both candidates must be AUS_InternalCandidateAddress; any other ICandidate fails the
		// cast.
		AUS_InternalCandidateAddress bestAddress = (AUS_InternalCandidateAddress)best;
		AUS_InternalCandidateAddress otherAddress = (AUS_InternalCandidateAddress)other;

		//make sure city, state and postcode are all the same or just not
		//provided by the user.
		boolean bPassCity = 
			StringUtilities.isEmpty(inputAddr.getAreaName3()) ||
			StringUtilities.equalStrings(bestAddress.getAreaName3(), otherAddress.getAreaName3());

		boolean bPassState = 
			StringUtilities.isEmpty(inputAddr.getAreaName1()) ||
			StringUtilities.equalStrings(bestAddress.getAreaName1(), otherAddress.getAreaName1());

		boolean bPassPostcode = 
			StringUtilities.isEmpty(inputAddr.getPostCode1()) ||
			StringUtilities.equalStrings(bestAddress.getPostCode1(), otherAddress.getPostCode1());

		if (bPassCity && bPassState && bPassPostcode)
		{
			//make sure the streets are the same (formatted with type at the end) before proceeding
        	String strBestFormattedStreetAddress = 
				AUS_AddressUtils.getFormattedStreetPortion(bestAddress, null, false);
        	String strOtherFormattedStreetAddress = 
				AUS_AddressUtils.getFormattedStreetPortion(otherAddress, null, false);
			if (!strBestFormattedStreetAddress.equals(strOtherFormattedStreetAddress)) 
				return (false);

			if (bestAddress.hasMatchingRange())
			{
				if (otherAddress.hasMatchingRange())
				{
					//if either candidate wins on level and unit, leave the order as is
					if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddr, bestAddress, otherAddress, false) ||
						FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddr, otherAddress, bestAddress, false))
					{
						return (false);
					}
					else
					{
						//do not demote when the top candidate has the larger dictionary priority value
						if (bestAddress.getDictionaryPriority() > otherAddress.getDictionaryPriority())
							return (false);

						//exact match always wins
						String inputAddrNumber = inputNumber.getCombinedAddressNumber();
						// The top wins only when it alone matches the input number exactly. If
						// both or neither match, the order is kept.
						if (StringUtilities.equalStrings(inputAddrNumber, bestAddress.getAddressNumber())  &&
							!StringUtilities.equalStrings(inputAddrNumber, otherAddress.getAddressNumber()))
						{
							return (true);
						}
						else
							return (false);
					}
				}
				else
				{
					//only the top candidate has a matching range
					return (true);
				}
			}
			else if (otherAddress.hasMatchingRange())
			{
				//we're done, the other candidate wins
				return (false);
			}
			else if (bestAddress.hasClosestRange())
			{
				if (otherAddress.hasClosestRange())
				{
					//neither candidate has a matching range, so check
					//against the closest ranges, just to figure out which one is closest
					//to the address number given to us.
					Range bestRange = bestAddress.getSegment().getRangeAt(
						bestAddress.getClosestRangeNumber(), bestAddress.getClosestSegmentSide());
					Range otherRange = otherAddress.getSegment().getRangeAt(
						otherAddress.getClosestRangeNumber(), otherAddress.getClosestSegmentSide());
			
					// The distance to a range is the smaller of its differences to the From and To
					// ends, so a range counts as close as its nearer endpoint. Differences of 13
					// and 5 give a distance of 5.
					long bestDistance = inputNumber.computeDifference(bestRange.getParsedFrom(), 1);
					long test = inputNumber.computeDifference(bestRange.getParsedTo(), 1);
					if (test < bestDistance)
						bestDistance = test;
			
					long otherDistance = inputNumber.computeDifference(otherRange.getParsedFrom(), 1);
					test = inputNumber.computeDifference(otherRange.getParsedTo(), 1);
					if (test < otherDistance)
						otherDistance = test;
			
					// This is a strict comparison, so equal distances leave the order as is.
					return (bestDistance < otherDistance);
				}
				else
				{
					// The top has a closest range and the other has none, so the top is treated as
					// nearer.
					return (true);
				}
			}
			else
			{
				//the top candidate has no closest range, so leave the order as is
				return (false);
			}
		}
		else
		{
			//city, state or postcode differ between the candidates
			return (false);
		}
	}
}
