package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class provides a filtering rule that demotes a geocoding
 * "close match" candidate if it agrees with the best match on country and
 * the leading area fields, but leaves empty an area field (areaName3 or
 * areaName4) which the best match has filled and the input supplies.
 * @see com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule
 */
public class SingleLineMoreSpecificMatchFilterRule implements ICloseMatchFilterRule {
	/**
	 * This method applies a filtering rule that demotes a geocoding
	 * "close match" candidate if it is less specific than the best
	 * match by one area field that the input supplies.
	 * @param inputAddresses parsed address array; only the first element is used.
	 * @param bestCloseMatch the best close match candidate from the candidate set
	 * @param otherCloseMatch the currently considered close match candidate from the candidate set
	 * @return true if it is decided to demote the given candidate, false otherwise
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
		// Both candidates must be XWG_InternalGeographicCandidate instances; any other ICandidate
		// throws ClassCastException here.
		XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate) bestCloseMatch;
		XWG_InternalGeographicCandidate otherCandidate = (XWG_InternalGeographicCandidate) otherCloseMatch;
		// inputAddresses[0] is read only after the candidate fields pass these checks, so an empty
		// array fails only for a candidate pair that reaches the input test.
		if (StringUtilities.equalStrings(bestCandidate.getCountry(), otherCandidate.getCountry())) {
			if (StringUtilities.equalStrings(bestCandidate.getAreaName1(), otherCandidate.getAreaName1())) {
				// The first branch needs areaName2 and areaName3 to agree and areaName4 to differ.
				// When areaName3 differs, control moves to the else branch instead.
				if (StringUtilities.equalStrings(bestCandidate.getAreaName2(), otherCandidate.getAreaName2()) && StringUtilities.equalStrings(bestCandidate.getAreaName3(), otherCandidate.getAreaName3()) && !StringUtilities.equalStrings(bestCandidate.getAreaName4(), otherCandidate.getAreaName4())) {
					// best has a 4th area name and other does not
					if (!StringUtilities.isEmpty(bestCandidate.getAreaName4()) && StringUtilities.isEmpty(otherCandidate.getAreaName4())) {
						// the input supplies a 4th area name, or a 3rd one that best treats as its 4th
						if (!StringUtilities.isEmpty(inputAddresses[0].getAreaName4()) || (!StringUtilities.isEmpty(inputAddresses[0].getAreaName3()) && bestCandidate.getAN3asAN4())) {
							// a perfectly scored other candidate is not demoted
							if (otherCandidate.getCombinedScore() != 1.0) {
								return true;
							}
							// fall through to return false
						}
					}
				} else if (StringUtilities.equalStrings(bestCandidate.getAreaName2(), otherCandidate.getAreaName2()) && !StringUtilities.equalStrings(bestCandidate.getAreaName3(), otherCandidate.getAreaName3()) && !StringUtilities.isEmpty(bestCandidate.getAreaName3()) && StringUtilities.isEmpty(otherCandidate.getAreaName3())) {
					// demote if the input supplies a 3rd area name
					if (!StringUtilities.isEmpty(inputAddresses[0].getAreaName3())) {
						// Unlike the areaName4 branch, a combined score of 1.0 does not protect
						// the other candidate here.
						return true;
					}
				}

			}
		}
		// Candidates that differ on country or areaName1 are never demoted by this rule.
		return false;
	}
}
