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

public class GeographicAN3inAN4FilterRule implements ICloseMatchFilterRule
{
	/**
	 * @see ICloseMatchFilterRule#demoteOther
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
	{

		// Both casts assume InternalGeographicCandidate; any other ICandidate type throws
		// ClassCastException.
		InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate)best;
		InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;
	

		//Abort rule if best has lower geo score or group scores than other
		if (bestCandidate.getAreaName1Score() != otherCandidate.getAreaName1Score()) return false;
		// AreaName1, AreaName2 and AreaName4 scores and precision must all be exactly equal; only
		// AreaName3 may be higher on best.
		if (bestCandidate.getAreaName2Score() != otherCandidate.getAreaName2Score()) return false;
		if (bestCandidate.getAreaName3Score() < otherCandidate.getAreaName3Score()) return false;
		if (bestCandidate.getAreaName4Score() != otherCandidate.getAreaName4Score()) return false;
		if (bestCandidate.getPrecision() != otherCandidate.getPrecision()) return false;

		//Essentially this rule checks whether a candidate has an an4 equal to the an3 of the input data

		if (StringUtilities.equalStrings(bestCandidate.getAreaName4(),inputAddresses[0].getAreaName3()) && !StringUtilities.equalStrings(otherCandidate.getAreaName4(),inputAddresses[0].getAreaName3()))
			return true;

		// Reached when both or neither candidate has an AreaName4 equal to the input AreaName3, so
		// other is kept.
		return false;


	}
}
