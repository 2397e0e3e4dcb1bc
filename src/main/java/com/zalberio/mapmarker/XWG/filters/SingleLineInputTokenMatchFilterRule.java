package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Close-match rule that demotes a tied candidate whose area name looks like a token best already
 * holds in another field.
 */
public class SingleLineInputTokenMatchFilterRule implements ICloseMatchFilterRule {

	public SingleLineInputTokenMatchFilterRule() { }

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule#demoteOther(com.zalberio.mapmarker.common.Address[], com.zalberio.mapmarker.common.ICandidate, com.zalberio.mapmarker.common.ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCandidate;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCandidate;
		
		// Only candidates tying on combined, every area and country score are examined. Any
		// difference returns false.
		if ((best.getCombinedScore() == other.getCombinedScore()	// COMBINED SCORE
				&& best.getAreaName1Score() == other.getAreaName1Score()	// AN1 SCORE
				&& best.getAreaName2Score() == other.getAreaName2Score() // AN2 SCORE
				&& best.getAreaName3Score() == other.getAreaName3Score() // AN3 SCORE
				&& best.getAreaName4Score() == other.getAreaName4Score() // AN4 SCORE
				&& best.getCountryScore() == other.getCountryScore())) // COUNTRY SCORE, 
		{	
			/* The idea in here is not to bump of candidate based on one of its internal tokens matching
			 *  anywhere in the input of another candidate because a system of token promotion/demotion
			 *  isn't in place 
			 */
			// Empty string are stored as null strings, but the promotion in another filter rule may mean that 
			// some of the un-used string fields are filled by words picked up from the input string										
			if (other.getPrecision() == 10) {
				// For precision 10, other is demoted when its AN3 differs from best's but equals,
				// or scores exactly 1 against, best's AN1 or AN2. Scoring uses best's string
				// scorer.
				String otherAreaName3 = other.getAreaName3();
				if (!StringUtilities.equalStrings(best.getAreaName3(), otherAreaName3)) {
					if (StringUtilities.equalStrings(otherAreaName3, best.getAreaName1()) ||
							StringUtilities.equalStrings(otherAreaName3, best.getAreaName2())) { return true; }
					// You may get the autoflag thing wrong
					if (best.getStringScorer().scoreString(otherAreaName3, best.getAreaName1()) == 1)
					{
						return true;
					}
					else if (best.getStringScorer().scoreString(otherAreaName3, best.getAreaName2()) == 1)
					{
						return true;
					}
					
				}
			} else if  (other.getPrecision() == 11) {
				// Precision 11 applies the same test with AN4 against best's AN1 to AN3. Any other
				// precision never demotes.
				String otherAreaName4 = other.getAreaName4();
				if (!StringUtilities.equalStrings(best.getAreaName4(), otherAreaName4)) {
					if (StringUtilities.equalStrings(otherAreaName4, best.getAreaName1()) ||
							StringUtilities.equalStrings(otherAreaName4, best.getAreaName2()) ||
							StringUtilities.equalStrings(otherAreaName4, best.getAreaName3())) { return true; }
					// You may get the autoflag thing wrong
					if (best.getStringScorer().scoreString(otherAreaName4, best.getAreaName1()) == 1)
					{
						return true;
					} else if (best.getStringScorer().scoreString(otherAreaName4, best.getAreaName2()) == 1)
					{
						return true;
					} else if (best.getStringScorer().scoreString(otherAreaName4, best.getAreaName3()) == 1)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

}
