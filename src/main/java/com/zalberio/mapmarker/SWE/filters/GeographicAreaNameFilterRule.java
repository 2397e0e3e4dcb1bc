package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class is used as a rule for picking which candidates to remove as 
 * perfect scores/ too similar. It determines the best candidate by comparing
 * the area name scores and the precision.
 */

public class GeographicAreaNameFilterRule implements ICloseMatchFilterRule
{
	/**
	 * demotes other when best has precision 10, other has precision 11 and the input has no AreaName4
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
	{

		// Both casts assume InternalGeographicCandidate; any other ICandidate type throws
		// ClassCastException.
		InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate)best;
		InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;
			

		// These tags are the same so this is not the rule you are looking for
		if (bestCandidate.getPrecision() == otherCandidate.getPrecision()) return false;

		//Abort rule if best has lower geo score or group scores than other
		if (bestCandidate.getAreaName1Score() != otherCandidate.getAreaName1Score()) return false;
		if (bestCandidate.getAreaName2Score() != otherCandidate.getAreaName2Score()) return false;
		// AreaName1 and AreaName2 scores must be equal, AreaName3 may be higher on best, and
		// AreaName4 scores are not compared.
		if (bestCandidate.getAreaName3Score() < otherCandidate.getAreaName3Score()) return false;

		// Only best precision 10 with other precision 11 qualifies; the reversed pair 11/10 keeps
		// other, and an input AreaName4 always does.
		if (bestCandidate.getPrecision() == 10 && otherCandidate.getPrecision() == 11 && StringUtilities.isEmpty(inputAddresses[0].getAreaName4()))
			return true;

		return false;


	}
}
