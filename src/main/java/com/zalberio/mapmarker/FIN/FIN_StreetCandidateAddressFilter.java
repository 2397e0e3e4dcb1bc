package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.HashMap;

/**
 * StreetCandidateAddressFilter specific to Finland
 * 
 */
public class FIN_StreetCandidateAddressFilter extends StreetCandidateAddressFilter {
	public FIN_StreetCandidateAddressFilter(FieldScores thresholds) {
		super(thresholds);
	}

	@Override
	public boolean passes(StreetCandidateAddress address, IConstraints constraints) {
		// reject streets that are on the remove list
		HashMap removeStreetList = (HashMap) constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
		// The remove list is keyed by street offset as a Long. A candidate whose offset is a key
		// is rejected before any threshold check.
		if (removeStreetList != null) {
			Long streetOffset = new Long(address.getStreetOffset());
			if (removeStreetList.containsKey(streetOffset)) {
				return false;
			}
		}
		// When close candidates are required with a must-match flag, directionals and main address
		// need exactly 1.0. The pre thoroughfare type needs only THOROUGHFARE_TYPE_THRESHOLD
		// (0.99).
		if (!constraints.isReturnCloseCandidatesOnly()) {
			return meetsThresholds(address);
		} else if (constraints.isMustMatchMainAddress() || constraints.isMustMatchInput()) // If returning close candidates only then main address must be full match.
		{
			/*
			 * Don't match if directionals, pre thoroughfare type or main
			 * address do not match.
			 */
			return ((address.getPreDirectionalScore() == 1.0)
					&& !(address.getPreThoroughfareTypeScore() < FIN_StreetCandidateAddress.THOROUGHFARE_TYPE_THRESHOLD)
					&& (address.getMainAddressScore() == 1.0)
					&& (address.getPostDirectionalScore() == 1.0) && meetsThresholds(address));
		}
		// Reached only for close candidates with neither must-match flag set, so only the
		// thresholds apply.
		return meetsThresholds(address);
	}
}
