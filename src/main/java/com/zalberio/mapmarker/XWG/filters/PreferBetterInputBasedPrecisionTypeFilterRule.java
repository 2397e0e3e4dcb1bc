/*
 * Demotes the other close match when the best candidate's precision lines up with the highest area
 * name filled in the first input address, and the best scores at least as well as the other on
 * that area name. Precisions 8, 9 and 10 pair with area names 1, 2 and 3. At precision 10,
 * isGoodAN4 can still keep the other when its area name 4 matches perfectly.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class PreferBetterInputBasedPrecisionTypeFilterRule implements
		ICloseMatchFilterRule {

	/**
	 * Empty constructor
	 */
	public PreferBetterInputBasedPrecisionTypeFilterRule() {
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule#demoteOther(com.zalberio.mapmarker.common.Address[], com.zalberio.mapmarker.common.ICandidate, com.zalberio.mapmarker.common.ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCandidate;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCandidate;
		Address input = inputAddresses[0];
		
		// Each flag is true only when that area name is the highest one filled in; e.g. input area
		// names 1 and 2 set, 3 and 4 empty gives only bHighestIsAN2.
		boolean bHighestIsAN1 = !StringUtilities.isEmpty(input.getAreaName1()) && StringUtilities.isEmpty(input.getAreaName2())
														&& StringUtilities.isEmpty(input.getAreaName3()) && StringUtilities.isEmpty(input.getAreaName4());
		boolean bHighestIsAN2 = !StringUtilities.isEmpty(input.getAreaName2()) && StringUtilities.isEmpty(input.getAreaName3())
														&& StringUtilities.isEmpty(input.getAreaName4());
		boolean bHighestIsAN3 = !StringUtilities.isEmpty(input.getAreaName3()) && StringUtilities.isEmpty(input.getAreaName4());
		boolean bHighestIsAN4 = !StringUtilities.isEmpty(input.getAreaName4());
		
		
		if (bHighestIsAN1 && (best.getAreaName1Score() >= other.getAreaName1Score()) && (best.getPrecision() == 8) && (other.getPrecision() != 8)) { return true; }
		if (bHighestIsAN2 && (best.getAreaName2Score() >= other.getAreaName2Score()) && (best.getPrecision() == 9) && (other.getPrecision() != 9)) { return true; }
		if (bHighestIsAN3 && (best.getAreaName3Score() >= other.getAreaName3Score()) && (best.getPrecision() == 10) && (other.getPrecision() != 10)) 
		{
			// The other is demoted unless isGoodAN4 finds its area name 4 worth keeping.
			if (!isGoodAN4(best,  other, input)) { return true; }
		}
		return false;
	}
	
	/**
	 * Returns true only when bOk2Try survives the area name checks and the other has a non-empty
	 * area name 4, flags getAN3asAN4 and scores 1 on area name 4.
	 */
	private boolean isGoodAN4(XWG_InternalGeographicCandidate best, XWG_InternalGeographicCandidate other, Address input) {
		boolean bOk2Try = false;
		boolean bHighestInputScoreIsAN3 = false;
		if (!StringUtilities.isEmpty(best.getAreaName1())) {
			if ((other.getAreaName1Score() == 1) || 
							((best.getAreaName1Score() != 1) &&
							(other.getAreaName1Score() != 1) &&
							(best.getAreaName3Score() != 1)))
			{ bOk2Try = true; }
			// This block is entered only after the area name 1 check passed. It clears bOk2Try
			// when the other's area name 2 score isn't 1 while the best scores 1 on area name 2 or
			// 3.
			if (bOk2Try && !StringUtilities.isEmpty(best.getAreaName2())) {
				if (other.getAreaName2Score() != 1 &&
					(best.getAreaName2Score() == 1 ||
					other.getAreaName2Score() == 1 ||
					best.getAreaName3Score() == 1)) { bOk2Try = false; } else bOk2Try = true;
			}
		} else if (StringUtilities.isEmpty(best.getAreaName1())) {
			// With no best area name 1, only a non-empty best area name 2 can set bOk2Try.
			if (!StringUtilities.isEmpty(best.getAreaName2())) {
				if (other.getAreaName2Score() == 1 ||
						((best.getAreaName2Score() != 1) &&
						(other.getAreaName2Score() != 1) &&
						(best.getAreaName3Score() != 1))) { bOk2Try = true; }
			}
		}
		
		if (bOk2Try && (!StringUtilities.isEmpty(other.getAreaName4())) && (other.getAN3asAN4())) {
			if (other.getAreaName4Score() == 1) bHighestInputScoreIsAN3 = true;
		}
		return bHighestInputScoreIsAN3;
	}
	
	

}
