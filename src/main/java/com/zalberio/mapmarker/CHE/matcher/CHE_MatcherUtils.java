package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Static helper methods for CHE matching.
 */
public class CHE_MatcherUtils
{
	private CHE_MatcherUtils()
	{
		//do nothing
	}

	/**
	 * Determines if the candidate has matched all of the inputs.
	 * If any are not matched, then the close match flag is set to false.
	 *
	 * @param inputAddress The input address.
	 * @param candidate The candidate being considered.
	 * @return true if the close match flag has not been reset.
	 */
	public static boolean acceptWithSacLimit(Address inputAddress, InternalCandidateAddress candidate)
	{
		// check each of the items of interest : house number, street type, etc.

		if (!StringUtilities.isEmpty(inputAddress.getAddressNumber()))
		{
			// An exact 1.0 is required. A partial score such as 0.8 clears the close match flag
			// and ends the checks.
			if (candidate.getAddressNumberScore() != 1.0)
			{
				candidate.setCloseMatchFlag(false);
				return false;
			}
		}

		// Checks run in order and stop at the first failure, so later types are not examined. An
		// empty input field imposes no requirement.
		if (!StringUtilities.isEmpty(inputAddress.getPreThoroughfareType()))
		{
			if (candidate.getPreThoroughfareTypeScore() != 1.0)
			{
				candidate.setCloseMatchFlag(false);
				return false;
				}
			}

		if (!StringUtilities.isEmpty(inputAddress.getPostThoroughfareType()))
		{
			if (candidate.getPostThoroughfareTypeScore() != 1.0)
			{
				candidate.setCloseMatchFlag(false);
				return false;
			}
		}

		// Reached only when every non-empty input field scored 1.0. The flag is left as it was,
		// not set to true.
		return true;
	}
}
