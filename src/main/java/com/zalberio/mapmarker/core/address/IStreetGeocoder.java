/*
 * Street geocoding contract: the intersection and single-address methods return void and receive
 * the GeocodeResult to fill, while getStreetCandidates and handleStreetMatching form a
 * retrieve-then-match pair over IRetrievedCandidates.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import java.util.List;

public interface IStreetGeocoder
{

    void geocodeIntersection(IConstraints constraints, int debug, GeocodeResult result) throws MMInternalFatalException, MapMarkerInternalException;

    void geocodeSingleAddress(IConstraints constraints, int debug, GeocodeResult result) throws MMInternalFatalException, MapMarkerInternalException;

    IRetrievedCandidates getStreetCandidates(Address address, ScoringAddress scoringAddress, IConstraints constraints, int debug) throws MMInternalFatalException, MapMarkerInternalException;

    /**
     * Takes an IRetrievedCandidates such as getStreetCandidates returns; unlike the other three
     * methods it declares no MMInternalFatalException.
     */
    List handleStreetMatching(ScoringAddress scoringAddress, IRetrievedCandidates retrievedCandidates, IConstraints constraints, int debug) throws MapMarkerInternalException;
}
