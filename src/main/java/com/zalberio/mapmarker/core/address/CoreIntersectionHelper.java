package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

public final class CoreIntersectionHelper implements IIntersectionHelper {
    /**
     * make an InternalIntersectionCandidate for this intersection candidate.
     * 
     * @param first the first street candidate
     * @param second the second street candidate
     * @return the intersection candidate combining both
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
    		InternalCandidateAddress first,
    		InternalCandidateAddress second) {
        // Combines the two street candidates into one intersection candidate, keeping them in the
        // order first, second.
        return new InternalIntersectionCandidateAddress(
        		first,second);
    }
}
