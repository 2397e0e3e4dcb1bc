package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

/**
 * Filter implementation to demote intersections that do not have house numbers when a similar intersection
 * does have house numbers.
 */
public class IntersectionHasHouseNumberFilterRule implements ICloseMatchFilterRule {

	public boolean demoteOther(Address[] inputAddresses, ICandidate candidate1, ICandidate candidate2) {
		InternalIntersectionCandidateAddress ica1 = (InternalIntersectionCandidateAddress)candidate1;
		InternalIntersectionCandidateAddress ica2 = (InternalIntersectionCandidateAddress)candidate2;

		// Demotes only when candidate1's streets have house numbers and candidate2's do not. If
		// both or neither have them, neither is demoted.
		if (ica1.streetsHaveHouseNumbers() && !ica2.streetsHaveHouseNumbers()) {
			return true;
		} else {
			return false;
		}
	}

}
