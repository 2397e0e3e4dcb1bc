package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IStandardizeCandidate;

import java.util.ArrayList;
import java.util.List;

/**
 * Standardize-only geocoder: it builds exactly one candidate from the parsed address and does no
 * matching.
 */
public final class CoreStandardizeGeocoder implements IStandardizeGeocoder {

    public CoreStandardizeGeocoder() {
    }

    public GeocodeResult standardize(IConstraints constraints)
            throws MapMarkerInternalException {

        GeocodeResult geocodeResult = new GeocodeResult();
        IHandler handler = constraints.getHandler();

        // If the parser couldn't parse the input string, then the handler's
        // parsedAddressArray will be null and we bail.
        if (handler.getParsedAddressArray() == null) {
            // The result is returned empty; neither the match results nor the handler's geocode
            // result are set on this path.
            return geocodeResult;
        }

        if (handler.isParsedIntersection()) {
            geocodeResult.setIntersectionStatus(true);
        }

        List candidates = new ArrayList();
        IStandardizeCandidate candidate = null;

        // The handler must also implement ICoreStandardizeGeocoder, or this cast throws
        // ClassCastException.
        ICoreStandardizeGeocoder coreHandler
                = (ICoreStandardizeGeocoder)handler;

        // use the geocoder's StandardizeHelper to construct the candidate
        IStandardizeHelper helper = coreHandler.getStandardizeHelper();

        candidate = helper.buildStandardizeCandidate
            (handler.getParsedAddress());

        candidate.setInputAddress(handler.getInputAddress());

        candidates.add(candidate);

        // finish up by setting the list of results onto the handler...
        handler.setMatchResults(candidates);

        //and set the number of candidates.
        geocodeResult.setNumberCandidates(1);
        // Always one candidate and no close candidates, because the list holds only the single
        // standardized address.
        geocodeResult.setNumberCloseCandidates(0);
        handler.setGeocodeResult(geocodeResult);

        return geocodeResult;
    }
}
