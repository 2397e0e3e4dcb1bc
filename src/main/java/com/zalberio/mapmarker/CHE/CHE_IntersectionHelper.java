package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * <code>IIntersectionHelper</code> to assist <code>CoreGeocoder</code> in creating intersection entities.
 */
public class CHE_IntersectionHelper  implements IIntersectionHelper{

    /**
     * Creates a CHE_InternalIntersectionCandidateAddress object
     * @param address1 the first InternalCandidateAddress
     * @param address2 the second InternalCandidateAddress
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
        InternalCandidateAddress address1,
        InternalCandidateAddress address2) {
        // Always builds the CHE intersection candidate, passing both addresses on in the order
        // given.
        return new CHE_InternalIntersectionCandidateAddress(address1, address2);
    }

}
