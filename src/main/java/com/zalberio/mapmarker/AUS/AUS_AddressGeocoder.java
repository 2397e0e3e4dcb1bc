/*
 * Geocodes one Australian address by choosing an intersection, street or PO box search from the
 * parsed address held by the handler in the preferences, then settles the candidate counts. A PO
 * box found in the main address field goes straight to the PO box search. A dual street/PO box
 * address tries both searches, and the custom string PreferPOBoxOverStreet decides which runs
 * first; the second runs only when the first yields no close candidates. Each search leaves its
 * result and match list on the handler. When the outcome is not a PO box and more than one close
 * candidate remains, the matcher filters the list and the counts and handler state are rebuilt
 * from it.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.IPOBoxHandler;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/*
    geocode method for AUS specific Address fields
 */

public class AUS_AddressGeocoder implements IAddressGeocoder {

    /**
     * cover method for AUS street, po box and general address geocoding.
     * calls the relevant classes to get the geocode result and then checks it.
     *
     * @param preferences the parameters used for processing the request
     * @return the result of geocoding the address
     * @throws MMInternalFatalException
     * @throws MapMarkerInternalException
     */
    public GeocodeResult geocode(IConstraints preferences, ResourceBundle pResourceBundle) throws MMInternalFatalException, MapMarkerInternalException {
        final int debugLevel = DebugLevel.getDebugLevel(1);
        GeocodeResult geocodeResult = new GeocodeResult();

        String number;

        // The handler is later cast to ICoreAddressGeocoder and IPOBoxHandler, so it must
        // implement both, or those casts throw ClassCastException.
        IHandler handler = preferences.getHandler();
        boolean geocodedPOBox = false;
        try {
            // intersection search first
            if (handler.isParsedIntersection()) {
                ((ICoreAddressGeocoder) handler).getStreetGeocoder().geocodeIntersection(preferences, debugLevel, geocodeResult);
            } else {
                // Any non-intersection search needs a parse result, so a missing one stops the
                // geocode with ERROR_NO_PARSE_RESULT.
                if (handler.getParsedAddress()==null){
                    //because parse address is null
                    if (debugLevel >= 1) {
                        MMJLog.getLog().debug(pResourceBundle.getString("err_Parser_no_parse"));
                    }

                    throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_PARSE_RESULT);
                }

                final AUS_ParsedAddress pa = (AUS_ParsedAddress) handler.getParsedAddress();

                // Boolean.valueOf is true only for the text "true" in any letter case, so a null
                // or absent flag means false.
                if (Boolean.valueOf(pa.getAdditionalFieldForKey(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD)).booleanValue()) {
                    geocodeAsPOBox(preferences, geocodeResult, pa.getAddressNumber());
                    // Setting geocodedPOBox here also covers a street fallback taken after it, so
                    // that outcome is not re-filtered below.
                    geocodedPOBox = true;
                } else if (((IPOBoxHandler) handler).isDualAddress() && Boolean.valueOf(preferences.getCustomString("PreferPOBoxOverStreet")).booleanValue()) {
                    geocodeAsPOBox(preferences, geocodeResult, pa.getPOBoxNumber());
                    geocodedPOBox = true;
                    if (geocodeResult.getNumberCloseCandidates() <= 0) {
                        geocodeAsStreet(preferences, geocodeResult, pa, debugLevel);
                    }
                } else if (((IPOBoxHandler) handler).isDualAddress()) {
                    // hours of fun ahead with geocodeResult, maybe should use local
                    number = (String)pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
                    // The PO box number has just been removed from the parsed address's additional
                    // fields, so the street attempt runs without it, and the local copy is kept
                    // for the fallback.
                    geocodeAsStreet(preferences, geocodeResult, pa, debugLevel);
                    // The fallback checks the result stored on the handler, not the local
                    // geocodeResult.
                    if (handler.getGeocodeResult().getNumberCloseCandidates() <= 0) {
                        geocodeAsPOBox(preferences, geocodeResult, number);
                        geocodedPOBox = true;
                    }
                } else {  // is a street address
                geocodeAsStreet(preferences, geocodeResult, pa, debugLevel);
                }
            }
        } catch (MapMarkerInternalException e) {
            // A MapMarkerInternalException drops any partial result and the caller gets an empty
            // GeocodeResult; MMInternalFatalException is not caught and propagates.
            geocodeResult = new GeocodeResult();
            if (debugLevel >= 1)
                MMJLog.getLog().debug("Exception thrown on geocode", e);
        }

        if (debugLevel >= 1)
            MMJLog.getLog().debug(geocodeResult.toString());

        // Re-filtering is skipped for PO box outcomes and for zero or one close candidate; for
        // example, three close street candidates are narrowed by the matcher.
        if (!geocodedPOBox && geocodeResult.getNumberCloseCandidates() > 1) {
            List sortedMatchResults = null;
            if (geocodeResult.getIntersectionStatus()) {
                // Intersection results use their own filter because their match results differ
                // from single-address ones.
                sortedMatchResults = ((ICoreAddressGeocoder)handler).getMatcher().filterIntersectionCloseMatches(handler.getParsedAddressArray(), handler.getMatchResults());
            } else {
                sortedMatchResults = ((ICoreAddressGeocoder)handler).getMatcher().filterCloseMatches(handler.getParsedAddressArray(), handler.getMatchResults());
            }
            // Counts are recomputed from the filtered list, and the handler's result and match
            // list are replaced together so they stay in step.
            countCandidates(sortedMatchResults, geocodeResult);
            countCloseMatches(sortedMatchResults, geocodeResult);
            handler.setGeocodeResult(geocodeResult);
            handler.setMatchResults(sortedMatchResults);
            if (debugLevel >= 1)
                MMJLog.getLog().debug(geocodeResult.toString());
        }

        return geocodeResult;
    }

    /**
     * attempt to geocode as a street address. set a flag if it's so that can
     * do an exception to the rule in the AUS_Street side code.
     *
     * @param preferences
     * @param gResult
     * @param pa
     * @param debugLevel
     * @throws MapMarkerInternalException
     * @throws MMInternalFatalException
     */
    private void geocodeAsStreet(final IConstraints preferences,
                                 final GeocodeResult gResult, final AUS_ParsedAddress pa,
                                 final int debugLevel) throws MapMarkerInternalException,
            MMInternalFatalException {
        // With no main address but a place name, the street geocoder is told to search on the
        // place name only; the flag stays set on the shared preferences.
        if (StringUtilities.isEmpty(pa.getMainAddress()) && !StringUtilities.isEmpty(pa.getPlaceName())) {
            preferences.setCustomObject("search.placename.only", true);
        }
        ((ICoreAddressGeocoder) preferences.getHandler()).getStreetGeocoder().geocodeSingleAddress(preferences, debugLevel, gResult);
    }

    /**
     * attempt to do a geocode as a PO Box.
     *
     * @param preferences
     * @param gResult
     * @param number
     * @throws MapMarkerInternalException
     */
    private void geocodeAsPOBox(final IConstraints preferences, final GeocodeResult gResult, final String number) throws MapMarkerInternalException {
        List matchResults;
        final IHandler handler = preferences.getHandler();

        ((AUS_ParsedAddress)handler.getParsedAddress()).setPOBoxInfo(number);

        final AUS_DataManager dataMgr = (AUS_DataManager)handler.getDataManager();
        matchResults = dataMgr.getPostOfficeCandidates(handler.getParsedAddress(), preferences);
        // countCloseMatches stops at the first non-close candidate, so it counts correctly only if
        // close matches lead this list.
        AUS_POBoxMatcher.matchPOBox(matchResults, handler.getParsedAddress(), preferences);
        countCloseMatches(matchResults, gResult);
        countCandidates(matchResults, gResult);
        // The match is unique only when exactly one close candidate was counted.
        gResult.setUniqueMatchFound(gResult.getNumberCloseCandidates() == 1.0);

        handler.setGeocodeResult(gResult);
        handler.setMatchResults(matchResults);
    }

    /**
     * Stores the full list size, or 0 for a null or empty list.
     */
    private void countCandidates(List candidateList, GeocodeResult geocodeResult) {
        if (candidateList == null || candidateList.isEmpty()) {
            geocodeResult.setNumberCandidates(0);
        } else {
            geocodeResult.setNumberCandidates(candidateList.size());
        }
    }

    /**
     * Counts only the leading run of close candidates: for [close, close, far, close] the count is
     * 2.
     */
    private void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
        int closeMatchCount = 0;

        if (candidateList == null || candidateList.isEmpty()) {
            geocodeResult.setNumberCloseCandidates(0);
        } else {
            Iterator candidateIterator = candidateList.iterator();
            ICandidate candidate;
            boolean done = false;

            while (candidateIterator.hasNext() && !done) {
                candidate = (ICandidate) candidateIterator.next();
                if (candidate.isCloseMatch()) {
                    closeMatchCount++;
                } else {
                    done = true;  // close matches are at front of list, so when first far match found don't need to number the rest
                }
            }

            geocodeResult.setNumberCloseCandidates(closeMatchCount);
        }
    }
}
