package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Close-match rule that prefers the candidate carrying an area name 4 when it otherwise equals the
 * other.
 */
public class SingleLineIncludesArea4FilterRule implements ICloseMatchFilterRule {

	public SingleLineIncludesArea4FilterRule() 
	{
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule#demoteOther(com.zalberio.mapmarker.common.Address[], com.zalberio.mapmarker.common.ICandidate, com.zalberio.mapmarker.common.ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCandidate;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCandidate;
		
		//Someone has input a Single line adress with the area name 4 included
		//If the total score,AN3 match,AN4 match then flag the candidate
		//which is the same as best, but has no AN4
		
		//here be assumptions. just one, that we have a single line input
		//but we can be safe by assuming if AN1 or AN2 != Best then some how we
		//have a multi line input
		
		
		String bestcountry = best.getCountry();
		String bestAN1 = best.getAreaName1();
		String bestAN2 = best.getAreaName2();
		String bestAN3 = best.getAreaName3();
		
		String otherAN1 = other.getAreaName1();
		String otherAN2 = other.getAreaName2();
		String otherAN3 = other.getAreaName3();
		String otherAN4 = other.getAreaName4();
		
		// Country and area names 1 to 3 must all be equal before area name 4 is looked at. Any
		// difference means no demotion.
		if (!StringUtilities.equalStrings(bestcountry,other.getCountry()))
		{
			return false;
		}
		
		if (!StringUtilities.equalStrings(bestAN1,otherAN1))
		{
			return false;
		}
		
		if (!StringUtilities.equalStrings(bestAN2,otherAN2))
		{
			return false;
		}
		
		if (!StringUtilities.equalStrings(bestAN3,otherAN3))
		{
			return false;
		}

		//other has no AN4 while best has one
		if (StringUtilities.isEmpty(otherAN4)
				&& !StringUtilities.isEmpty(best.getAreaName4()))
		{
			//if score same prefer the one with an AN4
			if (other.getCombinedScore() == best.getCombinedScore()) 
				return true;
		}
		return false;
	}

}
