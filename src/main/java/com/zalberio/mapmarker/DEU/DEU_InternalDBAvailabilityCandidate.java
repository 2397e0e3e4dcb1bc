package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * DEU_InternalDBAvailabilityCandidate class
 * performs the address mapping functionality for German Availability
 */

public final class DEU_InternalDBAvailabilityCandidate extends EMEA_InternalDBAvailabilityCandidate
{
    /**
     * Convert the InternalBrowseAddress to a CandidateAddress for DEU.
     * 
     * @param addr a user.Address implementation that this Address
     *      will delegate to
     * @param cs the constraints searching for
     * 
     * @return CandidateAddress object with the country set to "DEU"
     */
    public CandidateAddress toCandidateAddress (Address addr, IConstraints cs)
    {
        CandidateAddress retcad = super.toCandidateAddress (addr, cs);
        // The country is always set to "DEU" after the superclass conversion, replacing any value
        // the superclass set.
        retcad.setCountry ("DEU");
        return (retcad);
    }
}
