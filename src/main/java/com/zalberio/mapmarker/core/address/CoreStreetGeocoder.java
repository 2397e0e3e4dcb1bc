/*
 * Geocodes either a single street address or a street intersection, putting candidate counts into
 * a GeocodeResult and the final candidate list into the handler. The constructor installs the
 * intersection and single-address helpers on the handler. Each geocode method then reaches its
 * collaborators through that handler, mostly cast to ICoreStreetGeocoder: the parsed addresses,
 * the scoring helper, the data manager, the matcher, the street geocoder to call back into and the
 * two helpers. Both paths retrieve candidates, match them against a scoring address, then record
 * the total and close-match counts. The PO box flag is read once, when the class loads.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Class that implements the core geocoding algorithm for street addresses.
 * 
 */
public final class CoreStreetGeocoder implements IStreetGeocoder {
    /**
     * Whether PO boxes found in the input are kept for matching: the setting PO_BOX_VALIDATION of
     * the core settings (CORE_SETTINGS_DataManagerSettings.properties); false when it is unset.
     */
    private static final boolean s_poBoxValidation = readPOBoxValidation();

    public static boolean doPOBoxValidation()
    {
        return s_poBoxValidation;
    }

    /**
     * Runs only once, from the static field initializer, so later edits to the settings are not
     * seen. The match ignores case, and a missing key yields false because equalsIgnoreCase(null)
     * is false.
     */
    private static boolean readPOBoxValidation()
    {
        try
        {
            return "true".equalsIgnoreCase(DataManagerSettingsProvider.getSettingsFileProperties("CORE_SETTINGS")
                .getProperty("PO_BOX_VALIDATION"));
        }
        catch (IOException e)
        {
            return false;
        }
    }

    
    /**
     * Platform line separator, logged on its own line to separate entries in the debug output.
     */
    private String lineSeparator = System.getProperty("line.separator");
    
    /**
     * The handler must implement ICoreStreetGeocoder or the cast throws ClassCastException. The
     * fresh helpers it receives are the ones geocodeIntersection and geocodeSingleAddress later
     * fetch back from it.
     */
    public CoreStreetGeocoder(final IHandler passedHandler)
    {
        ICoreStreetGeocoder handler = (ICoreStreetGeocoder) passedHandler;
        handler.setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
        handler.setStreetSingleAddressGeocoder(new CoreStreetSingleAddressGeocoder());       
    }

    /**
     * Retrieval is delegated entirely to the handler's data manager, and debug is not consulted
     * here.
     */
    public IRetrievedCandidates getStreetCandidates(final Address address, final ScoringAddress scoringAddress, 
            final IConstraints constraints, final int debug) throws MapMarkerInternalException, MMInternalFatalException
    {
        IHandler handler = constraints.getHandler();
        return handler.getDataManager().retrieveCandidates(address, scoringAddress, constraints);     
    }

    /**
     * Matching is done by the matcher held on the handler, and its returned list is passed
     * straight back. At debug level 2 or higher the retrieved candidates are logged after the
     * matcher has run.
     */
    public List handleStreetMatching(final ScoringAddress scoringAddress,
            final IRetrievedCandidates retrievedCandidates, final IConstraints constraints, 
            final int debug) throws MapMarkerInternalException
    {
        List matchedAddresses = null;
        IHandler handler = constraints.getHandler();
        
        matchedAddresses = ((ICoreStreetGeocoder) handler).getMatcher().matchAddress(constraints, 
                scoringAddress, retrievedCandidates);
        if (debug >= 2)
        {
            MMJLog.getLog().debug("Candidates after matching: ");
            logCandidates(retrievedCandidates);
        }

        return matchedAddresses;
    }

    /**
     * Both parsed addresses must already be on the handler, and getFirstParsedAddress and
     * getSecondParsedAddress must not return null, because they are dereferenced unconditionally.
     * If either address retrieves no candidates, the method returns after setting only the
     * intersection status.
     */
    public void geocodeIntersection(final IConstraints constraints, final int debug, final GeocodeResult result) 
        throws MapMarkerInternalException, MMInternalFatalException
    {
        result.setIntersectionStatus(true);
        IHandler handler = constraints.getHandler();
        if (debug >= 1) 
        {
            MMJLog.getLog().debug("First Parsed Address: " + 
                    ((ICoreStreetGeocoder) handler).getFirstParsedAddress().toString());
            MMJLog.getLog().debug(lineSeparator);
            MMJLog.getLog().debug("Second Parsed Address: " + 
                    ((ICoreStreetGeocoder) handler).getSecondParsedAddress().toString());
        }
        
        // Local intersection constraints are added to the shared constraints before the scoring
        // addresses and retrievals that read them.
        handler.getLocalConstraintsHelper().addLocalIntersectionConstraints(constraints, handler);
        
        IScoringHelper helper = ((ICoreStreetGeocoder) handler).getScoringHelper();
        // Any place name on either street is replaced with an empty string before scoring and
        // retrieval, so neither street is constrained by a place.
        if (((ICoreStreetGeocoder) handler).getFirstParsedAddress().getPlaceName() != null)
        {
            ((ICoreStreetGeocoder) handler).getFirstParsedAddress().setPlaceName("");
        }
        if (((ICoreStreetGeocoder) handler).getSecondParsedAddress().getPlaceName() != null)
        {
            ((ICoreStreetGeocoder) handler).getSecondParsedAddress().setPlaceName("");
        }
        ScoringAddress scoringAddress1 = helper.makeScoringAddress(
                ((ICoreStreetGeocoder) handler).getFirstParsedAddress(), constraints, handler);
        ScoringAddress scoringAddress2 = helper.makeScoringAddress(
                ((ICoreStreetGeocoder) handler).getSecondParsedAddress(), constraints, handler);  
        
        // Retrieval goes through the handler's street geocoder rather than this, so a replacement
        // installed on the handler takes part.
        IRetrievedCandidates unmatchedAddresses1 = 
            ((ICoreStreetGeocoder) handler).getStreetGeocoder().getStreetCandidates(
            ((ICoreStreetGeocoder) handler).getFirstParsedAddress(), scoringAddress1, constraints, debug);
        IRetrievedCandidates unmatchedAddresses2 = 
            ((ICoreStreetGeocoder) handler).getStreetGeocoder().getStreetCandidates(
            ((ICoreStreetGeocoder) handler).getSecondParsedAddress(), scoringAddress2, constraints, debug);
        if (debug >= 3)
        {
            MMJLog.getLog().debug("Unmatched Candidates for address 1: ");
            logCandidates(unmatchedAddresses1);
            MMJLog.getLog().debug("Unmatched Candidates for address 2: ");
            logCandidates(unmatchedAddresses2);
        }
        
        // Both streets need retrieved candidates; with either list empty no intersection is
        // possible and nothing further is recorded.
        if (unmatchedAddresses1.getCandidates().size() != 0 && unmatchedAddresses2.getCandidates().size() != 0)
        {
            List firstCandidateList = ((ICoreStreetGeocoder) handler).getStreetGeocoder().handleStreetMatching(
                 scoringAddress1, unmatchedAddresses1, constraints, debug);
            List secondCandidateList = ((ICoreStreetGeocoder) handler).getStreetGeocoder().handleStreetMatching(
                 scoringAddress2, unmatchedAddresses2, constraints, debug);
            if (debug >= 2)
            {
                MMJLog.getLog().debug("Matched Candidates for First Address: ");
                logCandidates(unmatchedAddresses1);
                MMJLog.getLog().debug("Matched Candidates for Second Address: ");
                logCandidates(unmatchedAddresses2);
            }
                       
            IStreetIntersectionGeocoder intersectionGeocoder = ((ICoreStreetGeocoder) handler).getStreetIntersectionGeocoder();
            List intersectionAddresses = null;
            // Without an intersection geocoder on the handler the list stays null, and
            // finishIntersections then leaves the counts unset but still stores null as the match
            // results.
            if (intersectionGeocoder != null)
            {
                intersectionAddresses = intersectionGeocoder.buildIntersectionCandidateList(firstCandidateList,
                        secondCandidateList, handler);
            }
            
            if (debug >= 2)
            {
                MMJLog.getLog().debug("IntersectionCandidates are: ");
                logIntersectionCandidates(intersectionAddresses);
            }
            // The data-licensed flag is taken from the first street's retrieval only.
            finishIntersections(intersectionAddresses, result, unmatchedAddresses1, handler);
        }
    }
    
    /**
     * The parsed address must already be on the handler. The loop repeats while the single-address
     * helper reports a new case; the core helper never does, so there is one pass. When several
     * passes run and the non-close ones find candidates, their lists are merged into one widened
     * list.
     */
    public void geocodeSingleAddress(final IConstraints constraints, final int debug, final GeocodeResult result) 
        throws MapMarkerInternalException, MMInternalFatalException
    {
        result.setIntersectionStatus(false);

        IHandler handler = constraints.getHandler();

        List matchedAddresses = null;
        boolean generateNewCase = true;
        List combinedCandidateList = null;
        
        // Scoring uses the handler's parsed address, while retrieval uses a separate copy stored
        // as the search parsed address, so later cases can change one without the other.
        IScoringHelper helper = ((ICoreStreetGeocoder) handler).getScoringHelper();
        
        ((ICoreStreetGeocoder) handler).setSearchParsedAddress(
                helper.makeParsedAddressCopy(handler.getParsedAddress()));
        
        if (debug >= 1)
        {
            MMJLog.getLog().debug("Parsed address: " + handler.getParsedAddress().toString());
        }
        // Street constraints must be added before the loop, because each pass builds its scoring
        // address and retrieves with these constraints.
        handler.getLocalConstraintsHelper().addLocalStreetConstraints(constraints, handler);

        while (generateNewCase)
        {
            ScoringAddress scoringAddress = helper.makeScoringAddress(handler.getParsedAddress(), constraints, handler);

            IRetrievedCandidates retrievedCandidates = ((ICoreStreetGeocoder) handler).getStreetGeocoder().
                getStreetCandidates(((ICoreStreetGeocoder) handler).getSearchParsedAddress(), scoringAddress,
                        constraints, debug);
            if (debug >= 3)
            {
                MMJLog.getLog().debug("Unmatched Candidates: ");
                logCandidates(retrievedCandidates);
            }
            
            if (retrievedCandidates.getCandidates().size() != 0)
            {
                matchedAddresses = ((ICoreStreetGeocoder) handler).getStreetGeocoder().handleStreetMatching(
                         scoringAddress, retrievedCandidates, constraints, debug);
            }
            else
            {
                // Without candidates only the licensing flag is recorded. matchedAddresses keeps
                // the value from the previous pass, or null on the first pass.
                result.setDataLicensed(retrievedCandidates.getDataLicensed());
            }

            // Record results
            if (retrievedCandidates.getCandidates().size() != 0)
            {
                handler.setGeocodeResult(result);
                // The count helpers return early on a null or empty list, so the counts from an
                // earlier pass stay in the result.
                recordCandidateCount(matchedAddresses, result);
                countCloseCandidates(matchedAddresses, result);
            }
            if (debug >= 1)
            {
                MMJLog.getLog().debug(result.toString());
            }
            // Loop through candidates, trying to get one with a street
            // match close enough to lookup
            if (result.getNumberCloseCandidates() != 0)// Address has been found
            {
                generateNewCase = false;
                // Once close matches are found, earlier widened results are appended unless only
                // close candidates are wanted.
                if (!constraints.isReturnCloseCandidatesOnly() && (combinedCandidateList != null)) // Also
                                                                                                       // return
                                                                                                       // widen
                                                                                                       // results
                {
                    ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
                                                combineCandidateLists(combinedCandidateList, matchedAddresses);
                }
            }
            else
            {
                // Widening happens only if close-only mode is off and some candidates were counted
                // on this or an earlier pass.
                if (!constraints.isReturnCloseCandidatesOnly()
                        && (result.getNumberCandidates() != 0))
                {
                    // The first saved list is the matcher's own list object, so later combines
                    // append into it. The matchedAddresses reference stored as intermediate
                    // results can then grow too.
                    if (combinedCandidateList == null)
                    {
                        // Save the matchedAddresses that have been computed so far.
                        combinedCandidateList = matchedAddresses;
                    }
                    else
                    {  // Save the combined results
                        // When a pass retrieves nothing, matchedAddresses still holds the previous
                        // pass's list, so appending it again is avoided.
                        if (retrievedCandidates.getCandidates().size() != 0)
                        {
                            ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
                                                combineCandidateLists(combinedCandidateList, matchedAddresses);
                            handler.setGeocodeResult(result);
                            recordCandidateCount(combinedCandidateList, result);
                        }
                    }
                }

                // The intermediate results must be stored before generateNewCase is asked, so the
                // helper can base its decision on them.
                handler.setIntermediateMatchResults(matchedAddresses);
                generateNewCase = ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
                                generateNewCase(constraints);
                if (generateNewCase && debug >= 1)
                {
                    MMJLog.getLog().debug("Parsed address: " + handler.getParsedAddress().toString());
                    MMJLog.getLog().debug("Search parsed address: " + 
                            ((ICoreStreetGeocoder) handler).getSearchParsedAddress());
                }
            }
        }
        // The last pass's matches are stored first. finishSingleAddress then replaces them with
        // the combined list whenever one was built.
        handler.setMatchResults(matchedAddresses);
        finishSingleAddress(combinedCandidateList, result, handler);
    }

    /**
     * Do final candidate processing on the combined candidate list: removes
     * duplicates and stores the list and the result in the handler.
     * 
     * @param candidateList
     *            The candidates to be processed, or null if none were combined.
     * @param geocodeResult
     *            Where to store results
     * @param handler
     *            The Handler
     */
    private void finishSingleAddress(final List candidateList, final GeocodeResult geocodeResult, final IHandler handler)
    {
        // A null list means nothing was widened, so the result and match list from the loop stand
        // unchanged.
        if (candidateList != null)
        {
            ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
                                            removeDuplicateCandidates(candidateList);
            handler.setMatchResults(candidateList);
            
            handler.setGeocodeResult(geocodeResult);
            recordCandidateCount(candidateList, geocodeResult);
            countCloseCandidates(candidateList, geocodeResult);
        }
    }
    
    /**
     * Do final candidate processing.
     * 
     * @param candidateList
     *            The candidates to be processed
     * @param geocodeResult
     *            Where to store results
     * @param unfilteredCandidates
     *            The candidates retrieved for the first address
     * @param handler
     *            The Handler
     */
    private void finishIntersections(final List candidateList, final GeocodeResult geocodeResult, final IRetrievedCandidates unfilteredCandidates, final IHandler handler)
    {
        // Licensing comes from the unfiltered first-street retrieval, even when no intersection
        // was found.
        geocodeResult.setDataLicensed(unfilteredCandidates.getDataLicensed());
        recordCandidateCount(candidateList, geocodeResult);
        countCloseCandidates(candidateList, geocodeResult);
        handler.setGeocodeResult(geocodeResult);
        handler.setMatchResults(candidateList);
    }
    
    /**
     * Sets the number of candidates in the result.
     * 
     * @param candidateList
     *            the candidate list
     * @param geocodeResult
     *            the geocode result
     */
    private void recordCandidateCount(final List candidateList, final GeocodeResult geocodeResult)
    {
        int numberCandidates = 0;

        // With a null or empty list the method returns without touching the result, so any earlier
        // count is kept rather than reset to zero.
        if (candidateList != null && !candidateList.isEmpty())
        {
            numberCandidates = candidateList.size();
        }
        else
        {
            return;
        }

        geocodeResult.setNumberCandidates(numberCandidates);
    }

    /**
     * Record the number of close match candidates in the result.
     * 
     * @param candidateList
     *            the candidate list
     * @param geocodeResult
     *            the geocode result
     */
    private void countCloseCandidates(final List candidateList, final GeocodeResult geocodeResult)
    {
        int numberCloseCandidates = 0;

        if ((candidateList != null) && !candidateList.isEmpty())
        {
            Iterator iter = candidateList.iterator();
            boolean isCloseMatch = true;
            // Only the leading run of close matches is counted, and counting stops at the first
            // non-close candidate. For example, [close, close, not close, close] gives 2.
            while (iter.hasNext() && isCloseMatch)
            {
                ICandidate candidate = (ICandidate) iter.next();
                if (candidate.isCloseMatch())
                {
                    numberCloseCandidates++;
                }
                else
                {
                    isCloseMatch = false;
                }
            }
        }
        else
        {
            return;
        }

        // Like recordCandidateCount, a null or empty list leaves the previous close-match count in
        // the result.
        geocodeResult.setNumberCloseCandidates(numberCloseCandidates);
    }
    
    /**
     * Logs each intersection candidate, or a note when there are none.
     * 
     * @param candidates
     *            The list of candidates to be output.
     */
    private void logIntersectionCandidates(final List candidates)
    {
        if ((candidates != null) && !candidates.isEmpty())
        {
            Iterator iter = candidates.iterator();
            while (iter.hasNext())
            {
                // Every element must be an InternalIntersectionCandidateAddress, or the cast
                // throws ClassCastException.
                InternalIntersectionCandidateAddress candidate = (InternalIntersectionCandidateAddress) iter.next();
                MMJLog.getLog().debug(candidate.toString());
            }
        }
        else
        {
            MMJLog.getLog().debug("No Candidates.");
        }
    }
    
    /**
     * Logs each retrieved candidate, or a note when there are none.
     * 
     * @param retrievedCandidates
     *            The candidates to be output.
     */
    private void logCandidates(final IRetrievedCandidates retrievedCandidates)
    {
        // getCandidates is called again on each use, so retrievedCandidates itself must be
        // non-null.
        if ((retrievedCandidates.getCandidates() != null) && !retrievedCandidates.getCandidates().isEmpty())
        {
            Iterator iter = retrievedCandidates.getCandidates().iterator();
            while (iter.hasNext())
            {
                ICandidate candidate = (ICandidate) iter.next();
                MMJLog.getLog().debug(candidate.toString());
                MMJLog.getLog().debug(lineSeparator);
            }
        }
        else
        {
            MMJLog.getLog().debug("No Candidates.");
        }
    }
}
