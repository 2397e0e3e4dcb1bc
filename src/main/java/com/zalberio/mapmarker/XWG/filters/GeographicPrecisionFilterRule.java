package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Close-match rule that can demote a precision-11 candidate in favour of a precision-10 best.
 */
public class GeographicPrecisionFilterRule implements ICloseMatchFilterRule {

	public GeographicPrecisionFilterRule() { }

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule#demoteOther(com.zalberio.mapmarker.common.Address[], com.zalberio.mapmarker.common.ICandidate, com.zalberio.mapmarker.common.ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCloseMatch;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCloseMatch;
		
		// Is the 1st line scores then best combined but is a lower precision and the best is an actual postcode, then we want the more precise option.
		// This must also only be the case if there was no locality in the input.
		if ((best.getCombinedScore() == other.getCombinedScore())
			&& (best.getAreaName1Score() == other.getAreaName1Score())
			&& (best.getAreaName2Score() == other.getAreaName2Score())
			&& (best.getAreaName3Score() == other.getAreaName3Score())
			&& (best.getAreaName4Score() == other.getAreaName4Score()))
		{
			int bestPrecision = best.getPrecision();
			int otherPrecision = other.getPrecision();
			// Equal precision never demotes, whichever branch was taken.
			if (bestPrecision == otherPrecision){ return false; }
			if ((best.getAreaName4Score() == 1)
			 && (bestPrecision == 10) && (otherPrecision == 11))
			{
				// Demote only when the first input address has no area name 4. inputAddresses must
				// hold at least one element.
				return StringUtilities.isEmpty(inputAddresses[0].getAreaName4());
			}
		}
		else if ((best.getAreaName3Score() == other.getAreaName3Score())
			&& (best.getAreaName4Score() == other.getAreaName4Score())
			&& StringUtilities.equalStrings(best.getAreaName1(), other.getAreaName1())
			&& StringUtilities.equalStrings(best.getAreaName2(), other.getAreaName2()))
		{
			int bestPrecision = best.getPrecision();
			int otherPrecision = other.getPrecision();
			if (bestPrecision == otherPrecision){ return false; }
			if ((best.getAreaName4Score() == 1)
			 && (bestPrecision == 10) && (otherPrecision == 11))
			{
				return StringUtilities.isEmpty(inputAddresses[0].getAreaName4());
			}
		}
		return false;
	}

}
