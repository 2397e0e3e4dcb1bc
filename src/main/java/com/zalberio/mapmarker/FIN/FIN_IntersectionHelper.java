package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * <code>IIntersectionHelper</code> to assist <code>CoreGeocoder</code> in creating intersection entities.
 */
public class FIN_IntersectionHelper  implements IIntersectionHelper{

    /**
     * Creates a FIN_InternalIntersectionCandidateAddress object
     * @param address1 the first InternalCandidateAddress
     * @param address2 the second InternalCandidateAddress
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
        InternalCandidateAddress address1,
        InternalCandidateAddress address2) {
        return new FIN_InternalIntersectionCandidateAddress(address1, address2);
    }

}
