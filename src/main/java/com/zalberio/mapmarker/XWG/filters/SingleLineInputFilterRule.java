package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class SingleLineInputFilterRule implements ICloseMatchFilterRule {

	/**
	 *  Null constructor
	 */
	public SingleLineInputFilterRule() { }

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule#demoteOther(com.zalberio.mapmarker.common.Address[], com.zalberio.mapmarker.common.ICandidate, com.zalberio.mapmarker.common.ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCloseMatch;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCloseMatch;
		
		/*
		* SINGLE LINE INPUT
		* Main rule here is to pick best guess.
		*  If others input data isPresent & best = perfect, and input average match !=1
		*		Demote other
		*  else check total score
		* 
		if we have other fields that are perfect then
			if other fields perferct > best perferct 
				if fields total > best fields total
					demote best
			if other fields perferct < best perferct 
				if fields total < best fields total
					demote other
			if other fields perferct == best perferct 
				if total fields > best total fields
					if total fields average is higher
						demote best
				if total fields < best total fields
					if total fields average is lower
						demote other
	
		else
			if best total > other total
				demote other
			if best < other
				demote best
			*/				
								
		Address aBest = inputAddresses[0];
		// At least two input addresses are required: index 0 is scored against best and index 1
		// against other.
		Address aNext = inputAddresses[1];
		
		//standardise scores again from the 4 possible scores to work out a combined average
		double dBestCombined = 0;
		double dBestPossibleCombined = 0;
		int nBestPerfectCount = 0;
		
		// Only area names filled in the input address count, and a field counts as perfect only
		// when its score is exactly 1.
		if (!StringUtilities.isEmpty(aBest.getAreaName1()))
		{
			if (best.getAreaName1Score() == 1) nBestPerfectCount++;
			//add the score to our total for average calculation
			dBestCombined += best.getAreaName1Score();
			//record the possible
			dBestPossibleCombined++;
		}
		if (!StringUtilities.isEmpty(aBest.getAreaName2()))
		{
			if (best.getAreaName2Score() == 1) nBestPerfectCount++;
			dBestCombined += best.getAreaName2Score();
			dBestPossibleCombined++;
		}
		if (!StringUtilities.isEmpty(aBest.getAreaName3()))
		{
			if (best.getAreaName3Score() == 1) nBestPerfectCount++;
			dBestCombined += best.getAreaName3Score();
			dBestPossibleCombined++;
		}
		if (!StringUtilities.isEmpty(aBest.getAreaName4()))
		{
			if (best.getAreaName4Score() == 1) nBestPerfectCount++;
			dBestCombined += best.getAreaName4Score();
			dBestPossibleCombined++;
		}		
		
		double dNextCombined = 0;
		double dNextPossibleCombined = 0;
		int nNextPerfectCount = 0;
		
		if (!StringUtilities.isEmpty(aNext.getAreaName1()))
		{
			if (other.getAreaName1Score() == 1) nNextPerfectCount++;
			dNextCombined += other.getAreaName1Score();
			dNextPossibleCombined++;
		}
		if (!StringUtilities.isEmpty(aNext.getAreaName2()))
		{
			if (other.getAreaName2Score() == 1) nNextPerfectCount++;
			dNextCombined += other.getAreaName2Score();
			dNextPossibleCombined++;
		}
		if (!StringUtilities.isEmpty(aNext.getAreaName3()))
		{
			if (other.getAreaName3Score() == 1) nNextPerfectCount++;
			dNextCombined += other.getAreaName3Score();
			dNextPossibleCombined++;
		}
		if (!StringUtilities.isEmpty(aNext.getAreaName4()))
		{
			if (other.getAreaName4Score() == 1) nNextPerfectCount++;
			dNextCombined += other.getAreaName4Score();
			dNextPossibleCombined++;
		}

		// Example: the input fills AN1 and AN3, and best scores 1 and 0.5. The sum is 1.5, the
		// possible count is 2, the average is 0.75 and the perfect count is 1. An input with no
		// area names gives 0/0 = NaN, which makes every average comparison false.
		double dBestAverage = dBestCombined/dBestPossibleCombined;
		double dNextAverage = dNextCombined/dNextPossibleCombined;

		
		
		/*
		 * if the best field scores PERFECT and is more than others && has the highest score then flag
		 */
		if (nBestPerfectCount > nNextPerfectCount && dBestCombined > dNextCombined)
		{
			return true;
		}
		/*
		 * if the next field scores PERFECT and is more than best &&  has the highest score then flag the best as next field
		 */				
		else if (nBestPerfectCount < nNextPerfectCount && dBestCombined < dNextCombined)
		{
			return false;
		}
		/*
		 * if the totals are same perfect then check the diff fields perfect. prefer highest number
		 */
		else if (nBestPerfectCount == nNextPerfectCount && nBestPerfectCount > 0)
		{
			// we have a match on perfect counts that is greater than 0
			
			//if the best has more entries and it is everything is better then demote next 
			if ((dBestPossibleCombined > dNextPossibleCombined) && (dBestCombined > dNextCombined) && (dBestAverage > dNextAverage))
			{
				return true;
			}
			//if the next has more entries and it is everything is better then demote to guess
			else if ((dBestPossibleCombined < dNextPossibleCombined) && (dBestCombined < dNextCombined) && (dBestAverage < dNextAverage))
			{
				return false;
			}
			//if we get here then they are more or less the same and we should just return a guess and flag for scrutiny by human
			else // numbers of perfects are same
			{
				return false;
			}
			
		}
		else if (best.getCombinedScore() > other.getCombinedScore())
		{
			return true;
		}
		return false;
	}
}
