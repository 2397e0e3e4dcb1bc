package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * <code>IIntersectionHelper</code> to assist <code>CoreGeocoder</code> in creating French
 * intersection candidates from two street candidates.
 */
public class FRA_IntersectionHelper implements IIntersectionHelper {

    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
        InternalCandidateAddress address1,
        InternalCandidateAddress address2) {
        return new InternalIntersectionCandidateAddress(address1, address2);
    }

}
