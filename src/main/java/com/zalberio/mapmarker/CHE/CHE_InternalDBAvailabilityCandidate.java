/*
 * Availability candidate for Switzerland that takes the EMEA candidate and replaces its country
 * with the one from the handler's input address.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public class CHE_InternalDBAvailabilityCandidate extends EMEA_InternalDBAvailabilityCandidate{
   	public CHE_InternalDBAvailabilityCandidate()
	{

	}

	public com.zalberio.mapmarker.CandidateAddress toCandidateAddress(Address searchAddress, IConstraints cons) 
	{
		CandidateAddress cand = super.toCandidateAddress(searchAddress, cons);
		// use the country as sent in, falling back to CHE
		Address addr = cons.getHandler().getInputAddress();
        // Without an input address the country falls back to CHE; cons and its handler must not be
        // null, or the lookup above throws NullPointerException.
        if(addr != null)
        {
            cand.setCountry( addr.getCountry() );
        }
        else
        {
            cand.setCountry("CHE"); 
        }
		
        return cand;
	}
}
