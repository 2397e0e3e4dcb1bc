package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

/**
 * An instance of this class is used to represent a single, valid Postal address
 * candidate. This class computes scores for the candidate. MapMarker
 * uses the candidate with the highest combined score as the correct
 * address and return it to the user.
 */

public class DEU_InternalPostalCandidate extends InternalPostalCandidate {

    private boolean m_isAPCandidate;

   /** Convert to a candidate address.
     *
     * @param parsed      input address
     * @exception MapMarkerInternalException
     * @see com.zalberio.mapmarker.CandidateAddress
     */
    public CandidateAddress toCandidateAddress( final Address parsed,
                                                final IConstraints constraints)
      throws MapMarkerInternalException {
                      Address inputAddress = parsed;

        // PostCode2 is cleared on every candidate returned, whatever the superclass set.
        CandidateAddress candAddress = super.toCandidateAddress(inputAddress,constraints);  
        candAddress.setPostCode2(null);
        return candAddress;
    }

    public boolean isAPCandidate() {
        return m_isAPCandidate;
    }
    
    /** @param  isAPCandidate If this is an address plus candidate, pass true */
    public DEU_InternalPostalCandidate(boolean isAPCandidate) {
        // Only this constructor is declared, so the flag is always set explicitly and never
        // changes afterwards.
        m_isAPCandidate = isAPCandidate;
    }
}
