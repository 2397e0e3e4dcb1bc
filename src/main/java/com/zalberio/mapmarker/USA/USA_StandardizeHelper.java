/*
 * Builds a USA standardized candidate from an address and tags its record type from the parsed USA
 * flags.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IStandardizeCandidate;
import com.zalberio.mapmarker.core.standardize.IStandardizeHelper;

public class USA_StandardizeHelper implements IStandardizeHelper {
	
	public IStandardizeCandidate buildStandardizeCandidate(Address candidateAddress) {
		
		USA_InternalStandardizedAddress m_internalStandardizedCandidate = new USA_InternalStandardizedAddress(candidateAddress);
		
		if (candidateAddress instanceof USA_ParsedAddress) {
			USA_ParsedAddress USA_candidateAddress = (USA_ParsedAddress)candidateAddress;
			// A PO box takes precedence over RR or HC and gets 'P'. Other addresses, and any
			// address that is not a USA_ParsedAddress, keep whatever record type the constructor
			// gives.
			if (USA_candidateAddress.isPOBox())
				m_internalStandardizedCandidate.setRecordType('P');
			else if (USA_candidateAddress.isRR() || USA_candidateAddress.isHC())
				m_internalStandardizedCandidate.setRecordType('R');
		}
		
		return m_internalStandardizedCandidate;
	}
}
