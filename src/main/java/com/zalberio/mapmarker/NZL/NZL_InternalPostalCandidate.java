package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

/**
 * New Zealand postal candidate. This class does not produce postcode-2 values.
 */
public class NZL_InternalPostalCandidate extends InternalPostalCandidate {

	/**
	 * Creates candidate object.
	 * 
	 * @param parsed parsed input address
	 * @param constraints constraints script
	 * @return candidate object
	 * @throws MapMarkerInternalException
	 */
	public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) throws MapMarkerInternalException {
		CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
		// Postcode-2 is always cleared after the superclass builds the candidate, so a New Zealand
		// candidate never carries a second postcode, whatever the record held.
		candAddress.setPostCode2(null);
		return candAddress;
	}

}
