package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Core Matcher - used for scoring and filtering close matches.
 */
public final class CoreMatcher implements IMatcher {

    /**
     * Key for the removeMultipleSegments property
     */
    public final static String removeMultipleSegments = "MATCHER_REMOVE_MULTIPLE_SEGMENTS";

    // close match rules
    private ICloseMatchFilterRule[] closeMatchRules;

    // intersection rules
    private ICloseMatchFilterRule[] intersectionRules;

    /**
     * Default constructor
     */
    public CoreMatcher() {
    }

    /**
     * Construct a CoreMatcher with the given <code>closeMatchRules</code> and <code>intersectionRules</code>. If either of these is
     * null then that type of filtering is not done.
     *
     * @param closeMatchRules   array of ICloseMatchFilterRule to apply to
     *                          close matches
     * @param intersectionRules array of ICloseMatchFilterRule to apply to
     *                          intersection matches
     */
    public CoreMatcher(ICloseMatchFilterRule[] closeMatchRules, ICloseMatchFilterRule[] intersectionRules) {
        this.closeMatchRules = closeMatchRules;
        this.intersectionRules = intersectionRules;
    }

    /**
     * Returns null, not an empty list, when there are no candidates. Otherwise each candidate is
     * scored, flagged as a close match and possibly given the dictionary bonus, then duplicates on
     * a street are removed and the result is sorted highest first.
     */
    public List matchAddress(IConstraints constraints,
                             ScoringAddress geocodeAddress,
                             IRetrievedCandidates iCandidates) throws MatcherException {
        List candidates = iCandidates.getCandidates();
        if (!candidates.listIterator().hasNext()) {
            return null;
        }
        IHandler handler = constraints.getHandler();
        InternalMatcherConstants internalMatcherConstants =
                handler.getMatcherConstants().getStreetMatcherConstants();
        IMatcherHandler matcherHandler =
                ((ICoreMatcher) handler).getMatcherHandler();


        // These maxima are the denominators used by scoreCandidate, so they must be computed for
        // this address before any candidate is scored.
        matcherHandler.computeMaximumAddressScore(geocodeAddress, internalMatcherConstants);
        matcherHandler.computeMaximumAdditionalFieldScore(geocodeAddress, internalMatcherConstants);

        IMatchPreferences iMatchPreferences = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, geocodeAddress);

        for (ListIterator listIterator = candidates.listIterator(); listIterator.hasNext();) {
            InternalCandidateAddress internalCandidateAddress = (InternalCandidateAddress) listIterator.next();
            matcherHandler.scoreCandidate(internalCandidateAddress, geocodeAddress, internalMatcherConstants);
            matcherHandler.decideCloseMatch(iMatchPreferences, internalCandidateAddress, internalMatcherConstants, geocodeAddress);

            // The bonus goes only to candidates from the preferred dictionary: user dictionary for
            // PREFER_UD, any other for PREFER_AD.
            if ((constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD) &&
                    internalCandidateAddress.fromUserDictionary()) {
                internalCandidateAddress.setDictionaryBonus();
            } else if ((constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD) &&
                    !internalCandidateAddress.fromUserDictionary()) {
                internalCandidateAddress.setDictionaryBonus();
            }
        }

        List postCandidates=matcherHandler.removeMultipleSegmentsForStreet(candidates, constraints);
        if(postCandidates != null && postCandidates.size() != 0){
            sortDescending(postCandidates);
        }
        return postCandidates;
    }

    /**
     * Natural order reversed, so candidates must be Comparable and the highest comes first.
     * Candidates that compare equal end up in the reverse of their sorted order.
     */
    private void sortDescending(List postCandidates){
        Collections.sort(postCandidates);
        Collections.reverse(postCandidates);
    }

    /**
     * Tests to see if an String is not null and not an empty String
     *
     * @param field value to test.
     * @return boolean true if the String is not null and not an empty String.
     */
    public static boolean fieldExists(String field) {
        return field != null && field.length() != 0;
    }

    /**
     * Demotes close match addresses according to the rules supplied to the matcher at construction.
     *
     * @param requestAddresses array of request Addresses passed to the rules
     * @param candidates       the List of InternalCandidateAddresses
     * @return the List with close matches demoted according to the rules
     */
    public List filterCloseMatches(Address[] requestAddresses, List candidates) {
        // Compares each close match with every later close match, in both directions, under each
        // rule in turn. The first rule that fires clears one flag. Once best is demoted it is no
        // longer compared, and a demoted candidate is skipped later when it would act as best. The
        // list is reordered only if something was demoted.
        if (closeMatchRules == null) {
            return candidates;
        }

        boolean sortCandidates = false;

        InternalCandidateAddress other;
        InternalCandidateAddress best;
        for (Iterator j = candidates.iterator(); j.hasNext();) {
            boolean foundAdjacent = true;
            boolean demoteBest = false;
            best = (InternalCandidateAddress) j.next();
            if (!best.isCloseMatch()) {
                continue;
            }
            // Advances k to just past best, compared by identity, so only candidates after best
            // are paired with it.
            Iterator k = candidates.iterator();
            while (k.hasNext() && foundAdjacent) {
                if (((InternalCandidateAddress) k.next()) == best) {
                    foundAdjacent = false;
                }
            }

            if (!foundAdjacent) {
                while (k.hasNext() && !demoteBest) {
                    other = (InternalCandidateAddress) k.next();
                    if (!other.isCloseMatch()) {
                        continue;
                    }

                    boolean demoted = false;
                    int rule = 0;
                    // For each rule, demoting other is tried before demoting best.
                    for (; rule < closeMatchRules.length && !demoted; rule++) {
                        if (closeMatchRules[rule].demoteOther(requestAddresses, best, other)) {
                            if (DebugLevel.getDebugLevel(4) >= 2) {
                                MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: " + rule + " caused demotion of other: " + other.toString());
                            }
                            sortCandidates = true;
                            other.setCloseMatchFlag(false);
                            demoted = true;
                        } else if (closeMatchRules[rule].demoteOther(requestAddresses, other, best)) {
                            if (DebugLevel.getDebugLevel(4) >= 2) {
                                MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: " + rule + " caused demotion of best: " + best.toString());
                            }
                            sortCandidates = true;
                            best.setCloseMatchFlag(false);
                            demoted = true;
                            demoteBest = true;
                        }
                    }
                }
            }
        }

        if (sortCandidates) {
            // Reverse, stable sort, reverse gives descending order while keeping candidates that
            // compare equal in their original order. For example, tied [A, B] becomes [B, A], then
            // stays [B, A] after sorting, then is back to [A, B].
            Collections.reverse(candidates);
            Collections.sort(candidates);
            Collections.reverse(candidates);
        }
        return candidates;
    }

    /**
     * Removes the intersection candidates that a rule demotes relative to the first candidate.
     *
     * @param requestAddresses          array of request Addresses passed to the rules
     * @param intersectionCandidateList the List of InternalIntersectionCandidateAddresses
     * @return the List with demoted intersections removed
     */
    public List
            filterIntersectionCloseMatches(Address[] requestAddresses, List intersectionCandidateList) {
        // With rules set, the list must hold at least one element, because the first next() is not
        // guarded.
        if (intersectionRules == null) {
            return intersectionCandidateList;
        }

        InternalIntersectionCandidateAddress best;
        InternalIntersectionCandidateAddress nextCandidate;
        Iterator j = intersectionCandidateList.iterator();
        // The first candidate is never removed. Each later one is removed when any rule demotes it
        // relative to the first.
        best = (InternalIntersectionCandidateAddress) j.next();
        while (j.hasNext()) {

            nextCandidate = (InternalIntersectionCandidateAddress) j.next();
            for (int rule = 0; rule < intersectionRules.length; rule++) {
                if (intersectionRules[rule].demoteOther(requestAddresses, best, nextCandidate)) {
                    // Removes through the iterator, so the list must support remove.
                    j.remove();
                    break;
                }
            }
        }
        return intersectionCandidateList;

    }
}
