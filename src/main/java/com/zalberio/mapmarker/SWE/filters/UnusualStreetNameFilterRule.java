/*
 * Demotes the other candidate when the input house number fits the best candidate but not the
 * other, trying first the GenericField4 text and then the post address. Without both an input
 * house number and a main address, the rule returns false.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class UnusualStreetNameFilterRule implements ICloseMatchFilterRule
{
	/**
	* compares two similar candidates by how well their alternative street name or post address fits the input house number
	*/
	public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
	{
		boolean bRetVal = false;
		InternalCandidateAddress bestCandidate = (InternalCandidateAddress)best;
		InternalCandidateAddress otherCandidate = (InternalCandidateAddress)other;

		String inHouse = inputAddresses[0].getAddressNumber();
		String inStreet = inputAddresses[0].getMainAddress();

		if ((inHouse != null) && (inStreet != null))
		{
			String bestAlt = bestCandidate.getGenericField4();
			String otherAlt = otherCandidate.getGenericField4();
			// indexOf > 0 ignores a match at the very start: with inHouse "12", "Main 12" fits
			// (index 5) but "12 Main" does not (index 0).
			boolean bBestFits = ((bestAlt != null) && (bestAlt.indexOf(inHouse) > 0));
			boolean bOtherFits = ((otherAlt != null) && (otherAlt.indexOf(inHouse) > 0));
			if (bBestFits && !bOtherFits)
			{
				return true;
			}
			String postAddrItemBest = bestCandidate.getPostAddress();
			String postAddrItemOther = otherCandidate.getPostAddress();

			// Reached only if the first check did not demote; here an exact match is needed.
			bBestFits = StringUtilities.equalStrings(inHouse, postAddrItemBest);
			bOtherFits = StringUtilities.equalStrings(inHouse, postAddrItemOther);

			if (bBestFits && !bOtherFits)
			{
				return true;
			}
		}
		return bRetVal;
	}
}
