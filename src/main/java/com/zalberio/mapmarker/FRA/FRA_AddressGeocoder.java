/*
 * Geocodes the parsed address held by the handler inside the constraints, sending intersections
 * and single addresses to the handler's street geocoder. A MapMarkerInternalException from that
 * pass replaces the result with a new empty one, and when no close candidate remains a fallback
 * result is requested. When more than one close candidate survives, a single filter chosen by the
 * kind of result narrows the handler's match list, and the result's counts are recomputed from the
 * filtered list. The handler serves as shared state throughout: it holds the parsed address and
 * the match results, and it receives the final result.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class FRA_AddressGeocoder implements IAddressGeocoder {

    /**
     * Only used to compute a fallback result when the street pass leaves no close candidates.
     */
    private final CoreAddressGeocoder m_coreAddresseGeocoder = new CoreAddressGeocoder();

    public FRA_AddressGeocoder() {
    }

    public GeocodeResult geocode(IConstraints preferences, ResourceBundle bundle) throws
            MMInternalFatalException, MapMarkerInternalException {
        // Every log call below runs only when this level is at least 1.
        final int debugLevel = DebugLevel.getDebugLevel(1);
        GeocodeResult geocodeResult = new GeocodeResult();
        final IHandler handler = preferences.getHandler();

        try {
            final Address pa = handler.getParsedAddress();

            // Intersections skip the no-parse check and the placename flag, which apply only to
            // single-address input.
            if (handler.isParsedIntersection()) {
                ((ICoreAddressGeocoder) handler).getStreetGeocoder()
                        .geocodeIntersection(preferences, debugLevel, geocodeResult);
            } else {
                if (handler.getParsedAddress() == null) {
                    if (debugLevel >= 1) {
                        MMJLog.getLog().debug(bundle.getString("err_Parser_no_parse"));
                    }
                    throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_PARSE_RESULT);
                }
                // The flag goes on the shared constraints before geocodeSingleAddress runs, so
                // that call and later stages can read it.
                if (StringUtilities.isEmpty(pa.getMainAddress())
                        && !StringUtilities.isEmpty(pa.getPlaceName())) {
                    //Indicates that search was on placename only.
                    preferences.setCustomObject("search.placename.only", true);
                }

                ((ICoreAddressGeocoder) handler).getStreetGeocoder()
                        .geocodeSingleAddress(preferences, debugLevel, geocodeResult);
            }

        } catch (MapMarkerInternalException e) {
            // Any partial result from the failed pass is discarded, so the fallback check below
            // starts from a new result object.
            geocodeResult = new GeocodeResult();
            if (debugLevel >= 1) {
                MMJLog.getLog().debug("Exception thrown on geocode", e);
            }
        }

		/*Check to see if nothing has matched, then get the fallback*/
        if (geocodeResult.getNumberCloseCandidates() == 0) {
            // Saved before handleFallback so that, if it returns null, the handler's match list is
            // set back to what the street pass left.
            List savedMatchedCandidates = handler.getMatchResults();
            GeocodeResult fallbackResult = this.m_coreAddresseGeocoder.handleFallback(preferences);
            if (fallbackResult == null) {
                handler.setGeocodeResult(geocodeResult);
                handler.setMatchResults(savedMatchedCandidates);
            } else {
                // The fallback is copied into the existing object rather than replacing the
                // reference, so the filter step below and the returned value use the same
                // instance.
                geocodeResult.copy(fallbackResult);
            }
        }

        if (debugLevel >= 1) {
            MMJLog.getLog().debug(geocodeResult.toString());
        }

        //apply filter rules
        if (geocodeResult.getNumberCloseCandidates() > 1) {
            List filteredResult = null;
            // Branch order decides the filter: intersection status wins over a geographic
            // fallback, which wins over a postal fallback, and anything else uses the ordinary
            // close-match filter.
            if (geocodeResult.getIntersectionStatus()) {
                filteredResult = ((ICoreAddressGeocoder) handler).getMatcher().filterIntersectionCloseMatches(
                        handler.getParsedAddressArray(),
                        handler.getMatchResults());
            } else if (((ICoreAddressGeocoder) handler).getGeoFallbackOccured()) {
                filteredResult =
                        ((ICoreAddressGeocoder) handler).getGeographicCentroidFilter().filterGeographicCloseMatches(
                                handler);
            } else if (((ICoreAddressGeocoder) handler).getPostalFallbackOccured()) {
                filteredResult =
                        ((ICoreAddressGeocoder) handler).getPostalCentroidFilter().filterPostalCloseMatches(
                                handler);
            } else {
                filteredResult = ((ICoreAddressGeocoder) handler).getMatcher().filterCloseMatches(
                        handler.getParsedAddressArray(),
                        handler.getMatchResults());
            }
            // Both counts come from the filtered list. A null or empty list leaves the earlier
            // counts unchanged, while the handler still receives that list below.
            this.countCandidates(filteredResult, geocodeResult);
            countCloseMatches(filteredResult, geocodeResult);

            handler.setGeocodeResult(geocodeResult);

            handler.setMatchResults(filteredResult);
            if (debugLevel >= 1) {
                MMJLog.getLog().debug(geocodeResult.toString());
            }
        }
        return geocodeResult;
    }

    /**
     * Overwrites the candidate count only for a non-empty list, so an empty filter result keeps
     * the previous number.
     */
    private void countCandidates(List candidateList, GeocodeResult geocodeResult) {
        if (candidateList == null || candidateList.isEmpty()) {
            return;
        }
        geocodeResult.setNumberCandidates(candidateList.size());
    }

    private void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
        int closeMatchCount = 0;
        if (candidateList == null || candidateList.isEmpty()) {
            return;
        }
        // Counts only the leading run of close matches and stops at the first candidate that is
        // not one. For example, the sequence close, close, not close, close gives 2.
        Iterator candidateIterator = candidateList.iterator();
        boolean done = false;
        while (candidateIterator.hasNext() && !done) {
            ICandidate candidate = (ICandidate) candidateIterator.next();
            if (candidate.isCloseMatch()) {
                closeMatchCount++;
            } else {
                done = true;
            }
        }
        geocodeResult.setNumberCloseCandidates(closeMatchCount);
    }
}
