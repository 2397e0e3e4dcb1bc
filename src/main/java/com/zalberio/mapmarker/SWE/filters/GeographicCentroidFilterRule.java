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

public class GeographicCentroidFilterRule implements ICloseMatchFilterRule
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
		// Here AreaName3 scores must be equal too, so a best with a higher AreaName3 score does
		// not qualify.
		if (bestCandidate.getAreaName3Score() != otherCandidate.getAreaName3Score()) return false;

		//Centroid filter, applies only when the inputAddress has no AreaName4
		if (bestCandidate.getPrecision() == 10 && otherCandidate.getPrecision() == 11 && StringUtilities.isEmpty(inputAddresses[0].getAreaName4()))
			return true;

		// Any other precision pair, e.g. 11/10 or 10/12, keeps other.
		return false;


	}
}
