/*
 * Builds an InternalIntersectionCandidateAddress from a pair of InternalCandidateAddress values
 * through its single factory method.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

public interface IIntersectionHelper
{

    InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(InternalCandidateAddress address1, InternalCandidateAddress address2);
}
