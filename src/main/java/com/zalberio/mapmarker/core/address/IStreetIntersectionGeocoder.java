/*
 * Merges two candidate lists into an intersection list with a handler, and tests single candidates
 * for intersection use.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.InternalCandidateAddress;

import com.zalberio.mapmarker.IHandler;
import java.util.List;

public interface IStreetIntersectionGeocoder
{

    List buildIntersectionCandidateList(List candidates1, List candidates2, IHandler passedHandler);

    boolean considerForIntersections(InternalCandidateAddress candidate);
}
