package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * A candidate the engine found for an input address, before it is handed to the caller.
 */
public interface ICandidate {

    /**
     * @return true when the candidate is a close match to the input
     */
    boolean isCloseMatch();

    /**
     * Converts the candidate into the CandidateAddress the caller receives.
     */
    CandidateAddress toCandidateAddress(Address address, IConstraints constraints)
        throws MapMarkerInternalException;
}
