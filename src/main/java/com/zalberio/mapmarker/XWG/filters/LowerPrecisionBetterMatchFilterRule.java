package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class LowerPrecisionBetterMatchFilterRule implements ICloseMatchFilterRule {
	
	//Once scores fall below this we'll happily flag a lower precision record.
	// A perfect postcode matched against 'YO65 and an input of 'YO10' will produce at least 2 candidates.
	static double BLANK_MATCH_SCORE = 0.7;

	public LowerPrecisionBetterMatchFilterRule() {	}

	/**
	 * @see ICloseMatchFilterRule#demoteOther(Address[], ICandidate, ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCandidate;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCandidate;
		//Best Combined is a lower precison.
		//The best has been filled with matched data too.
		// This stops Southport match NW how street flagged as Southport
		// NOTE this can be wrong at times
		if (best.getPrecision() >= other.getPrecision()) { return false; }

		//make sure if its a placename the match is good
		//ie. FIX search distance or the house number is ignored
		if (8==best.getPrecision())
		{
			if (best.getAreaName1Score() != 1) {return false;}
		}
		else if (9==best.getPrecision())
		{
			if (best.getAreaName2Score() != 1) {return false;}
		}
		else if (10==best.getPrecision())
		{
			if (best.getAreaName3Score() != 1) {return false;}
		}
		
		//is the alt candidate have an area one which matches & area 2,3,4 is worse
		if ((other.getAreaName1Score()==1)
		  && (StringUtilities.equalStrings(best.getAreaName1(),other.getAreaName1()))
		  && ((other.getAreaName2Score()<BLANK_MATCH_SCORE)
		    ||(other.getAreaName3Score()<BLANK_MATCH_SCORE)
		    ||(other.getAreaName4Score()<BLANK_MATCH_SCORE)
		    )){
			// One of AN2 to AN4 below 0.7 is enough. For example, other scores of 1, 0.9, 0.6 and
			// 1 demote other.
			return true;
		}

		return false;
	}
}
