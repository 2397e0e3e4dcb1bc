package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

/**
 * Generic postal candidate address. In this case just like internal
 * candidate AND we set the Postal Code 2 to be null.
 */
public class Generic_InternalPostalCandidate extends InternalPostalCandidate
{

		/**
		 * @param parsed
		 * @param constraints
		 * @return the candidate address without Postal Code 2
		 * @throws MapMarkerInternalException
		 * @see InternalPostalCandidate#toCandidateAddress(Address, IConstraints)
		 */
		@Override
		public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints)
			throws MapMarkerInternalException
		{
			CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
			// Clears whatever Postal Code 2 the base conversion filled in. Every other field stays
			// as the base class built it.
			candAddress.setPostCode2(null);
			return candAddress;
		}

}
