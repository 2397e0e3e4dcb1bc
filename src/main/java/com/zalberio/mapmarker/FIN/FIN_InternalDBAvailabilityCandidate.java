/*
 * Marks database availability candidates as Finnish by setting the country to "FIN" on the
 * candidate built by the EMEA parent.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public final class FIN_InternalDBAvailabilityCandidate extends EMEA_InternalDBAvailabilityCandidate{

    public FIN_InternalDBAvailabilityCandidate() {
        super();
    }

	@Override
	public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
		CandidateAddress cand = super.toCandidateAddress(inputAddress, constraints);
		// The country is always "FIN", whatever the parent set.
		cand.setCountry("FIN");
		return cand;
	}
}
