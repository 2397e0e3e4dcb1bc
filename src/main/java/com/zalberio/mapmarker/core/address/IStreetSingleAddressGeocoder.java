/*
 * Combines a matched candidate list into a combined one, removes duplicates from it, and reports
 * whether the constraints yield a new case.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import java.util.List;

public interface IStreetSingleAddressGeocoder
{

    void combineCandidateLists(List combinedCandidateList, List matchedCandidateList);

    boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException;

    void removeDuplicateCandidates(List combinedCandidateList);
}
