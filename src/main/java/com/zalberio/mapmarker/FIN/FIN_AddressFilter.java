package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Removes low scoring and duplicate candidates from the match results of a geocode.
 */
public class FIN_AddressFilter
{

    /**
     * Each threshold is a fraction of the best score in the list. A candidate with a positive
     * score below best × fraction is dropped. For example, a best score of 0.8 with a fraction of
     * 0.75 gives a cut of 0.6.
     */
    private static double ADDITIONAL_FIELD_THRESHOLD = 0.75;
    private static double ADDRESS_THRESHOLD = 0.75;
    private static double PERFECT_ADDITIONAL_FIELD_THRESHOLD = 0.9;
    private static double PERFECT_ADDRESS_THRESHOLD = 0.75;
    private static double THRESHOLD = 0.9;
    private static double PERFECT_SCORE = 1.0;
    private static double PERFECT_GEOGRAPHIC_THRESHOLD = 0.75;
    private static double GEOGRAPHIC_THRESHOLD = 0.65;

    /**
     * Only static methods; never instantiated.
     */
    private FIN_AddressFilter()
    {
    }
    /**
     * Removes from the handler's match results the candidates that score well below
     * the best candidate, as well as duplicates. If anything was removed, the candidate
     * and close match counts of the geocode result are updated.
     *
     * @param constraints  MML supplied constraints
     * @param geocodeResult GeocodeResult to set count results on
     */
    public static void filterAddresses(IConstraints constraints, GeocodeResult geocodeResult)
    {
        // The filters remove entries from this list itself, so the handler's match results change.
        List candidates = constraints.getHandler().getMatchResults();
        // Every filter below reads element 0, so it must only run on a non-empty list. On an empty
        // list the result counts are left as they are.
        if (candidates == null || candidates.size() == 0)
            return;

        // The non-short-circuit | makes all three filters run. Each one acts only when element 0
        // is of its own candidate type.
        boolean removed = maybeFilterStreetCandidates(constraints, candidates)
                        | maybeFilterPostalCandidates(candidates)
                        | maybeFilterGeographicCandidates(candidates);
        // Counts are recomputed only when something was removed; otherwise the geocode result
        // keeps its existing counts.
        if (removed)
        {
            countCandidates(candidates, geocodeResult);
            countCloseMatches(candidates, geocodeResult);
        }
    }
    /**
     * Filters street, intersection and browse candidates.
     *
     * @param constraints
     * @param candidates
     * @return true if any candidate was removed
     */
    private static boolean maybeFilterStreetCandidates(IConstraints constraints, List candidates)
    {

        boolean removed = false;
        // The branch is chosen by the type of element 0, and every element is then cast to that
        // type. A list mixing candidate types would throw ClassCastException.
        if (candidates.get(0) instanceof InternalCandidateAddress)
        {
            double highest = 0.0; double temp;
            Iterator iter = candidates.iterator();
            InternalCandidateAddress addr;
            // The search stops as soon as a score equal to PERFECT_SCORE is seen; later candidates
            // are not examined.
            while (iter.hasNext() && highest != PERFECT_SCORE)
            {
                addr = (InternalCandidateAddress)iter.next();
                temp = addr.getCombinedAdditionalFieldScore();
                if (temp > highest)
                    highest = temp;
            }
            double threshold;
            // For example, a best score of 1.0 gives a cut of 0.9, and a best score of 0.8 gives
            // 0.8 × 0.75 = 0.6.
            if (highest == PERFECT_SCORE)
                threshold = highest * PERFECT_ADDITIONAL_FIELD_THRESHOLD;
            else
                threshold = highest * ADDITIONAL_FIELD_THRESHOLD;
            iter = candidates.iterator();
            while (iter.hasNext())
            {
                addr = (InternalCandidateAddress)iter.next();
                double combined = addr.getCombinedAdditionalFieldScore();
                // Candidates scoring 0 are always kept. A low additional-field score only removes
                // a candidate whose address score is also under the exemption cut-off.
                if (combined > 0 && threshold > combined)
                {
                    // The street matcher constants must be a FIN_InternalMatcherConstants, or the
                    // cast throws.
                    InternalMatcherConstants imc = constraints.getHandler().getMatcherConstants().getStreetMatcherConstants();
                    double exemptionCutOff = ((FIN_InternalMatcherConstants)imc).getExemptionCutOff();
                    if (addr.getCombinedAddressScore() < exemptionCutOff)
                    {
                        iter.remove();
                        removed = true;
                    }
                }
            }

            // The second pass runs on the survivors of the first, so its best score comes only
            // from those survivors.
            highest = 0.0;
            iter = candidates.iterator();
            while (iter.hasNext() && highest != PERFECT_SCORE)
            {
                addr = (InternalCandidateAddress)iter.next();
                temp = addr.getCombinedAddressScore();
                if (temp > highest)
                    highest = temp;
            }
            // Both fractions are 0.75, so either branch gives highest × 0.75; for example, 0.96
            // gives 0.72.
            if (highest >= THRESHOLD)
                threshold = highest * PERFECT_ADDRESS_THRESHOLD;
            else
                threshold = highest * ADDRESS_THRESHOLD;
            iter = candidates.iterator();
            while (iter.hasNext())
            {
                addr = (InternalCandidateAddress)iter.next();
                double combined = addr.getCombinedAddressScore();
                if (combined > 0 && threshold > combined)
                {
                    iter.remove();
                    removed = true;
                }
            }

            // Now take out pairs that are identical in their key address.
            iter = candidates.iterator();
            // The best-scoring candidate of each pass is never below its own cut, so at least one
            // candidate remains and this first next() has an element.
            addr = (InternalCandidateAddress)iter.next();
            while (iter.hasNext())
            {
                InternalCandidateAddress nextCandidateAddress = (InternalCandidateAddress)iter.next();
                // Only neighbouring candidates are compared, case-insensitively. The later one of
                // an equal pair is removed, and equal keys that are not adjacent both stay.
                if (getFormattedGeoinfoString(addr).equalsIgnoreCase(getFormattedGeoinfoString(nextCandidateAddress)))
                {
                    iter.remove();
                    removed = true;
                }
                else
                    addr = nextCandidateAddress;  // point to the new iter one we are working on for the next match!
            }
        }
        else if (candidates.get(0) instanceof InternalIntersectionCandidateAddress)
        {
            // Keep one intersection per location, preferring the one with the higher simple score,
            // while preserving the original order.
            LinkedHashMap linkedMap = new LinkedHashMap(candidates.size());

            // Candidates are grouped by intersection point, using the map's key equality on
            // DirectPosition.
            Iterator iter = candidates.iterator();
            InternalIntersectionCandidateAddress interAddr;
            DirectPosition location;
            while(iter.hasNext())
            {
                interAddr = (InternalIntersectionCandidateAddress)iter.next();
                location = interAddr.getIntersectionPoint();
                if (linkedMap.containsKey(location))
                {
                    removed = true;
                    InternalIntersectionCandidateAddress oldInterAddr = (InternalIntersectionCandidateAddress)linkedMap.get(location);
                    // promote needs a strictly higher score, so on a tie the candidate seen first
                    // is kept.
                    if (promote(interAddr, oldInterAddr))
                    {
                        // Removing before putting moves this location to the end of the map's
                        // order; a plain put on an existing key would keep its first position.
                        linkedMap.remove(location);
                        linkedMap.put(location, interAddr);
                    }
                }
                else
                {
                    linkedMap.put(location, interAddr);
                }
            }
            // The list is rebuilt from the map, one candidate per intersection point.
            candidates.clear();
            candidates.addAll(linkedMap.values()); // copy remaining values over
        }
        else if (candidates.get(0) instanceof InternalBrowseAddress)
        {
            // Now take out pairs that are identical in their key address.
            Iterator iter = candidates.iterator();
            // The list is non-empty here, so this first next() has an element. As in the street
            // branch, only adjacent duplicates are removed.
            InternalBrowseAddress addr = (InternalBrowseAddress)iter.next();
            while (iter.hasNext())
            {
                InternalBrowseAddress nextCandidateAddress = (InternalBrowseAddress)iter.next();
                if (getFormattedGeoinfoString(addr).equalsIgnoreCase(getFormattedGeoinfoString(nextCandidateAddress)))
                {
                    iter.remove();
                    removed = true;
                }
                else
                    addr = nextCandidateAddress;
            }
        }
        return removed;
    }
    /**
     * Remove low score matches from a list of candidate normally remove the lowest scoring
     * candidates.
     *
     * @param list
     */
    private static boolean maybeFilterGeographicCandidates(List list)
    {
        boolean removed = false;
        if (list.get(0) instanceof InternalGeographicCandidate)  {

            double bestGeographicCandidateScore = 0.0;
            double tempBestGeographicCandidateScore = 0.0;
            Iterator iter = list.iterator(); // get the best score
            InternalGeographicCandidate geographicCandidate;
            while(iter.hasNext()){
                geographicCandidate = (InternalGeographicCandidate) iter.next();
                tempBestGeographicCandidateScore = geographicCandidate.getCombinedScore();
                if(tempBestGeographicCandidateScore > bestGeographicCandidateScore){
                    bestGeographicCandidateScore = tempBestGeographicCandidateScore;
                }
            }

            double threshold;
            // For example, a best score of 1.0 gives a cut of 0.75, and a best score of 0.9 gives
            // 0.9 × 0.65 = 0.585.
            if (bestGeographicCandidateScore == 1.0 )
                threshold = bestGeographicCandidateScore * PERFECT_GEOGRAPHIC_THRESHOLD;
            else
                threshold = bestGeographicCandidateScore * GEOGRAPHIC_THRESHOLD;
            iter = list.iterator();
            while(iter.hasNext()){
                geographicCandidate = (InternalGeographicCandidate) iter.next();
                double candScore = geographicCandidate.getCombinedScore();
                // Candidates scoring 0 are kept, and so is the best candidate, since it is never
                // under its own cut.
                if(candScore > 0.0 && candScore < threshold){
                    iter.remove();
                    removed = true;
                }
            }
        }
        return removed;  // False means removed no candidates
    }

    /**
     * Always returns false; no postal candidate is removed.
     */
    private static boolean maybeFilterPostalCandidates(List list)
    {
        return false;  // False means nothing removed
    }

    private static void countCandidates(List candidateList, GeocodeResult geocodeResult)
    {
        if((candidateList == null)|| (candidateList.isEmpty())) return;
        int numberCandidates = candidateList.size();
        geocodeResult.setNumberCandidates(numberCandidates);
    }

    private static void countCloseMatches(List candidateList, GeocodeResult geocodeResult)
    {
        int closeMatchCount = 0;
        if((candidateList == null)|| (candidateList.isEmpty())) return;
        Iterator candidateIterator = candidateList.iterator();
        boolean done = false;
        // Only the leading run of close matches is counted. For example, close, close, not close,
        // close gives 2.
        while (candidateIterator.hasNext() && !done)
        {
            ICandidate candidate = (ICandidate)candidateIterator.next();

            if (candidate.isCloseMatch())
                closeMatchCount++;
            else
                done = true;
        }

    geocodeResult.setNumberCloseCandidates(closeMatchCount);
    }

    /**
     * Promotion is won by the intersection candidate that has the highest sum of the
     * address number scores of its two candidate addresses.
     * @param srcAddr Intersection address which is the candidate most likely to win the promotion contest at hand.
     * @param comparedAddr
     * @return true if srcAddr has the greater score.
     */
    private static boolean promote(InternalIntersectionCandidateAddress srcAddr, InternalIntersectionCandidateAddress comparedAddr)
    {
        // Use simple score, not the complex computations of the constraints dependent combiner stuff.
        return (calculateSimpleScore(srcAddr) > calculateSimpleScore(comparedAddr));
    }
    /**
     * Used for intersections. Calculates a simple summary ignoring field weight configurations.
     * @param addr
     * @return ( cand1AddressNumberScore + cand2AddressNumberScore)
     */
    private static double calculateSimpleScore(InternalIntersectionCandidateAddress addr)
    {
        // Field weights are ignored; the result is just the sum of the two address number scores.
        // For example, 1.0 and 0.5 give 1.5.
        double score = 0.0;
        InternalCandidateAddress cand1 = addr.getCandidate1();
        InternalCandidateAddress cand2 = addr.getCandidate2();
        score += cand1.getAddressNumberScore();
        score += cand2.getAddressNumberScore();
        return score;
    }
    /**
     * Creates a comparison friendly formatted geoinfo string from an InternalCandidateAddress.
     */
    private static String getFormattedGeoinfoString(InternalCandidateAddress address)
    {
        // Only the left-side area names are used, and null parts become empty. The parts are
        // joined without a separator, so "AB"+"C" and "A"+"BC" give the same key.
        String rec1AreaName1 = address.getSegment().getLeftAreaName1();
        String rec1AreaName2 = address.getSegment().getLeftAreaName2();
        String rec1AreaName3 = address.getSegment().getLeftAreaName3();
        String rec1AreaName4 = address.getSegment().getLeftAreaName4();
        String rec1MainAddress = address.getMainAddress();
        String rec1GeoString =   (rec1MainAddress==null?"":rec1MainAddress)
                                +(rec1AreaName1==null?"":rec1AreaName1)
                                +(rec1AreaName2==null?"":rec1AreaName2)
                                +(rec1AreaName3==null?"":rec1AreaName3)
                                +(rec1AreaName4==null?"":rec1AreaName4);
        return rec1GeoString;
    }

    /**
     * Creates a comparison friendly formatted geoinfo string from an InternalBrowseAddress.
     */
    private static String getFormattedGeoinfoString(InternalBrowseAddress address)
    {
        // Only segment 0 is used. Every browse candidate must be a FIN_InternalBrowseAddress, or
        // the cast throws.
        String rec1AreaName1 = address.getSegmentAt(0).getLeftAreaName1();
        String rec1AreaName2 = address.getSegmentAt(0).getLeftAreaName2();
        String rec1AreaName3 = address.getSegmentAt(0).getLeftAreaName3();
        String rec1AreaName4 = address.getSegmentAt(0).getLeftAreaName4();
        String rec1MainAddress = ((FIN_InternalBrowseAddress)address).getFormattedStreetAddress();
        String rec1GeoString =   (rec1MainAddress==null?"":rec1MainAddress)
                                +(rec1AreaName1==null?"":rec1AreaName1)
                                +(rec1AreaName2==null?"":rec1AreaName2)
                                +(rec1AreaName3==null?"":rec1AreaName3)
                                +(rec1AreaName4==null?"":rec1AreaName4);
        return rec1GeoString;
    }
}
