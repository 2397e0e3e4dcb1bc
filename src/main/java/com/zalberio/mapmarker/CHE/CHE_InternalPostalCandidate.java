/*
 * Turns a postal candidate into a CandidateAddress with area name and second postcode cleared and
 * the country copied from the handler's input address. It also keeps the AP-candidate flag set at
 * construction.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

public class CHE_InternalPostalCandidate extends InternalPostalCandidate {
	private boolean m_isAPCandidate;
	
	public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) throws MapMarkerInternalException{
		setAreaName1(null);
		CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
		
		candAddress.setPostCode2(null);
		candAddress.setAreaName1(null);
				
		// The country comes from the handler's input address, so the constraints must already
		// carry a handler when this runs.
		Address address = constraints.getHandler().getInputAddress();
		candAddress.setCountry(address.getCountry());
		
		return candAddress;
	}
	

    public boolean isAPCandidate() {
        return m_isAPCandidate;
    }  

	public CHE_InternalPostalCandidate(boolean isAPCandidate)
	{
		m_isAPCandidate = isAPCandidate;
	}
}
