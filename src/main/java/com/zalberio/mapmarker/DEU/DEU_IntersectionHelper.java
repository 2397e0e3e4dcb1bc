package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * <code>IIntersectionHelper</code> to assist <code>CoreGeocoder</code> in creating intersection entities.
 */
public class DEU_IntersectionHelper  implements IIntersectionHelper{

    /**
     * Creates an InternalIntersectionCandidateAddress object; DEU has no intersection candidate of
     * its own.
     * @param address1 the first InternalCandidateAddress
     * @param address2 the second InternalCandidateAddress
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
        InternalCandidateAddress address1,
        InternalCandidateAddress address2) {
        return new InternalIntersectionCandidateAddress(address1, address2);
    }

}
