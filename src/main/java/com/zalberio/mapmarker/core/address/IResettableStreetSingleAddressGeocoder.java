/*
 * Redeclares the three methods of IStreetSingleAddressGeocoder with the same signatures, so it
 * adds no new operations; only parameter names differ.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import java.util.List;

public interface IResettableStreetSingleAddressGeocoder extends IStreetSingleAddressGeocoder
{

    boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException;

    void combineCandidateLists(List savedCandidates, List newCandidates);

    void removeDuplicateCandidates(List candidates);
}
