/*
 * Decides whether the other close match is demoted when both candidates come from the same record,
 * meaning the same record ID and equal country strings. The other is demoted unless its combined
 * score is strictly higher than the best's, so a tie also demotes it.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class KeepHigherScoringDuplicateFilterRule implements ICloseMatchFilterRule {

	public KeepHigherScoringDuplicateFilterRule() { }

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule#demoteOther(com.zalberio.mapmarker.common.Address[], com.zalberio.mapmarker.common.ICandidate, com.zalberio.mapmarker.common.ICandidate)
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
		XWG_InternalGeographicCandidate best = (XWG_InternalGeographicCandidate)bestCloseMatch;
		XWG_InternalGeographicCandidate other = (XWG_InternalGeographicCandidate)otherCloseMatch;
		
		// Candidates from different records or countries fall through to false.
		if (best.getRecordID() == other.getRecordID()
				&& StringUtilities.equalStrings(best.getCountry(),other.getCountry()))
		{
			double bestCombined = best.getCombinedScore();
			double otherCombined = other.getCombinedScore();
			if (bestCombined > otherCombined){
				return true;
			}
			// Only a strictly higher other score keeps it; e.g. best 0.8 and other 0.9 returns
			// false.
			if (otherCombined > bestCombined) {
				return false;
			}
			//duplicate records with same score
			//best will get flagged 
			return true;
		}

		return false;
	}

}
