/*
 * Prunes a handler's list of geocoding match candidates in place by score, then records how many
 * remain and how many lead the list as close matches. filterAddresses runs each filter over the
 * shared list from constraints.getHandler().getMatchResults(). The street filter drops candidates
 * that score well below the best, first by additional-field score and then by address score. The
 * counts in GeocodeResult are rewritten only when some filter reports a removal.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericAddressFilter {

    /**
     * Fractions of the top score below which a candidate is dropped; the PERFECT_ values apply
     * when the top score counts as perfect, which makes the cut tighter.
     */
    private static double ADDRESS_THRESHOLD = 0.75;
    private static double PERFECT_ADDRESS_THRESHOLD = 0.9;
    private static double ADDITIONAL_FIELD_THRESHOLD = 0.75;
    private static double PERFECT_ADDITIONAL_FIELD_THRESHOLD = 0.9;

    public static void filterAddresses(IConstraints constraints, GeocodeResult geocodeResult) {
        final List candidates = constraints.getHandler().getMatchResults();
        if (candidates != null) {
            boolean filterApplied = false;
            // The non-short-circuit |= makes every filter run even after an earlier one has
            // removed candidates.
            filterApplied |= maybeFilterStreetCandidates(candidates);
            
            filterApplied |= maybeFilterPostalCandidates(candidates);
            filterApplied |= maybeFilterGeographicCandidates(candidates);
            // When nothing was removed, the counts already in geocodeResult are left as they were.
            if (filterApplied) {
                countCandidates(candidates, geocodeResult);
                countCloseMatches(candidates, geocodeResult);
                ((ArrayList) candidates).trimToSize();
            }
        }
    }

    private static boolean maybeFilterStreetCandidates(List candidateList) {
        boolean isFiltered = false;
        // Only the first element's type is checked; an empty list is left alone, and every
        // later element is cast to InternalCandidateAddress.
        if (candidateList.isEmpty() || !(candidateList.get(0) instanceof InternalCandidateAddress))
            return isFiltered;

        double topScore = 0;
        Iterator iterator;
        double addFieldFilteringScore;

        iterator = candidateList.iterator();
        // The scan stops as soon as a score of exactly 1 is seen, keeping the maximum found so
        // far.
        while (iterator.hasNext() && topScore != 1) {
            InternalCandidateAddress elem = (InternalCandidateAddress) iterator.next();
            double curScore = elem.getCombinedAdditionalFieldScore();
            if (curScore > topScore) {
                topScore = curScore;
            }
        }
        // Here a perfect top means exactly 1, whereas the address pass treats any top of 0.9 or
        // more as perfect. Example: a top of 0.8 gives a cut of 0.8 * 0.75 = 0.6.
        if (topScore == 1) {
            addFieldFilteringScore = topScore * PERFECT_ADDITIONAL_FIELD_THRESHOLD;
        } else {
            addFieldFilteringScore = topScore * ADDITIONAL_FIELD_THRESHOLD;
        }


        iterator = candidateList.iterator();
        while (iterator.hasNext()) {
            InternalCandidateAddress elem = (InternalCandidateAddress) iterator.next();
            double curScore = elem.getCombinedAdditionalFieldScore();
            // Candidates scoring 0 are never removed; with a cut of 0.6, a candidate at 0.5 is
            // dropped and one at 0.6 stays.
            if (curScore > 0 && addFieldFilteringScore > curScore) {
                iterator.remove();
                isFiltered = true;
            }
        }

        double addressFilteringScore;
        topScore = 0;
        // Only the survivors of the additional-field pass are rescanned, so the address cut comes
        // from that smaller list.
        iterator = candidateList.iterator();
        while (iterator.hasNext() && topScore != 1) {
            InternalCandidateAddress elem = (InternalCandidateAddress) iterator.next();
            double curScore = elem.getCombinedAddressScore();
            if (curScore > topScore) {
                topScore = curScore;
            }
        }
        // Example: a top of 0.95 gives a cut of 0.95 * 0.9 = 0.855, so a candidate at 0.85 goes; a
        // top of 0.8 gives 0.8 * 0.75 = 0.6.
        if (topScore >= PERFECT_ADDRESS_THRESHOLD) {
            addressFilteringScore = topScore * PERFECT_ADDRESS_THRESHOLD;
        } else {
            addressFilteringScore = topScore * ADDRESS_THRESHOLD;
        }



        iterator = candidateList.iterator();
        while (iterator.hasNext()) {
            InternalCandidateAddress elem = (InternalCandidateAddress) iterator.next();
            double curScore = elem.getCombinedAddressScore();
            if (curScore > 0 && addressFilteringScore > curScore) {
                iterator.remove();
                isFiltered = true;
            }
        }

        return isFiltered;
    }

    private static boolean maybeFilterGeographicCandidates(List candidateList) {
        return false;
    }

    private static boolean maybeFilterPostalCandidates(List candidateList) {
        return false;
    }

   /**
     * Updates GeocodeResult with calculated number of candidates.
     */
    protected static void countCandidates(List candidateList, GeocodeResult geocodeResult) {
        // A null list is recorded as zero candidates.
        if (candidateList == null) {
            geocodeResult.setNumberCandidates(0);
        } else {
            geocodeResult.setNumberCandidates(candidateList.size());
        }
    }

    /**
     * Updates GeocodeResult with calculated number of candidates which are a "close match".
     */
    protected static void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
        int closeMatchCount = 0;
        if (candidateList != null) {
            Iterator candidateIterator = candidateList.iterator();
            boolean done = false;
            // Counts only the unbroken run of close matches at the head of the list: close, close,
            // not close, close gives 2.
            while (candidateIterator.hasNext() && !done) {
                ICandidate candidate = (ICandidate) candidateIterator.next();
                if (candidate.isCloseMatch()) {
                    closeMatchCount++;
                } else {
                    done = true;
                }
            }
        }
        geocodeResult.setNumberCloseCandidates(closeMatchCount);
    }
}
