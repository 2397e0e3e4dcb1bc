/*
 * Scores geocoding candidates against a parsed request address and decides which count as close
 * matches. computeMaximumAddressScore and computeMaximumAdditionalFieldScore store, on the
 * instance, the largest weighted score the request's fields allow. scoreCandidate divides each
 * candidate's weighted sums by these stored maxima, so both must run for the current request
 * before any candidate is scored, as CoreMatcher.matchAddress does. decideCloseMatch reads the
 * combined scores that scoreCandidate wrote. removeMultipleSegmentsForStreet can then thin
 * candidates that share a street offset.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetMultipleSegmentComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Handles internal matching functions - scoring candidates, etc.
 */
public class CoreMatcherHandler implements IMatcherHandler {

    /**
     * Key for the removeMultipleSegments property
     */
    public final static String removeMultipleSegments = "MATCHER_REMOVE_MULTIPLE_SEGMENTS";

    // maximum addressScore available, based on parsed fields
    private double maximumAddressScore;

    // maximum additional score available, based on parsed fields
    private double maximumAdditionalFieldScore;

    /**
     * Query method to determine maximumAddressScore value
     *
     * @return the maximumAddressScore
     */
    public double getMaximumAddressScore() {
        return maximumAddressScore;
    }

    /**
     * Query method to determine maximumAdditionalFieldScore value
     *
     * @return the maximumAdditionalFieldScore
     */
    public double getMaximumAdditionalFieldScore() {
        return maximumAdditionalFieldScore;
    }

    /**
     * Set method for maximumAddressScore value
     *
     * @param maximumAddressScore the maximumAddressScore to set
     */
    public void setMaximumAddressScore(double maximumAddressScore) {
        // A value set here lasts only until the next computeMaximumAddressScore call, which resets
        // it to zero first.
        this.maximumAddressScore = maximumAddressScore;
    }

    /**
     * Set method for maximumAdditionalFieldScore value
     *
     * @param maximumAdditionalFieldScore the maximumAdditionalFieldScore to set
     */
    public void setMaximumAdditionalFieldScore(double maximumAdditionalFieldScore) {
        // Likewise overwritten by the next computeMaximumAdditionalFieldScore call.
        this.maximumAdditionalFieldScore = maximumAdditionalFieldScore;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which clears the close-match
     * flag; the flag is set true only when every check passes. Each exact-match preference
     * requires a field score of exactly 1.0, so 0.99 fails. The scores come from scoreCandidate,
     * so it must run first for this candidate.
     */
    public void decideCloseMatch(IMatchPreferences iMatchPreferences, InternalCandidateAddress candidate,
                                 InternalMatcherConstants constants, ScoringAddress scoringAddress)
            throws MatcherException {
        if (iMatchPreferences.getExactMatchPostalCode1() && (candidate.getPostCode1Score() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (iMatchPreferences.getExactMatchPostalCode2() && (candidate.getPostCode2Score() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        // The street-name preference covers seven scores together; any one of them below 1.0 fails
        // the whole group.
        if (iMatchPreferences.getExactMatchStreetNameFields() &&
                ((candidate.getMainAddressScore() != 1.0d) || (candidate.getPostAddressScore() != 1.0d) ||
                        (candidate.getPreAddressScore() != 1.0d) ||
                        (candidate.getPreThoroughfareTypeScore() != 1.0d) ||
                        (candidate.getPostThoroughfareTypeScore() != 1.0d) ||
                        (candidate.getPreDirectionalScore() != 1.0d) ||
                        (candidate.getPostDirectionalScore() != 1.0d))) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (iMatchPreferences.getExactMatchAddressNumber() && (candidate.getAddressNumberScore() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (iMatchPreferences.getExactMatchAreaName1() && (candidate.getAreaName1Score() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (iMatchPreferences.getExactMatchAreaName2() && (candidate.getAreaName2Score() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (iMatchPreferences.getExactMatchAreaName3() && (candidate.getAreaName3Score() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (iMatchPreferences.getExactMatchAreaName4() && (candidate.getAreaName4Score() != 1.0d)) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        // Both cut-offs are inclusive: a combined score of 0.85 against a cut-off of 0.85 passes,
        // while 0.849 fails.
        if (candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff()) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        if (candidate.getCombinedAdditionalFieldScore() < constants.getAdditionalFieldsCutOff()) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        candidate.setCloseMatchFlag(true);
    }

    /**
     * Builds two ratios on the candidate. The street ratio covers address number, name parts,
     * thoroughfare types and additional fields; it is divided by maximumAddressScore plus any
     * increase and capped at 1.0. The second ratio covers postal codes, area names and unit type
     * and is divided by maximumAdditionalFieldScore. Each field adds its match score times the
     * matched weight when present, or times the blank weight when absent.
     */
    public void scoreCandidate(InternalCandidateAddress internalCandidateAddress, ScoringAddress geocodeAddress,
                               InternalMatcherConstants constants) {
        double tmpScore = 0.0;
        double tmpMaxScore = 0.0;

        // computeScores fills the per-field scores that every getter below reads, so it has to
        // come first.
        internalCandidateAddress.computeScores(geocodeAddress, constants.getCharsToIgnore());
        FieldScores fieldScores = constants.getMatched();
        FieldScores blankScores = constants.getBlank();

        // The address number is tested only for null rather than through fieldExists, the same
        // test computeMaximumAddressScore uses.
        if (geocodeAddress.getParsedAddressNumber() != null) {
            tmpScore += (internalCandidateAddress.getAddressNumberScore() * fieldScores.getAddressNumber());
        } else {
            tmpScore += (internalCandidateAddress.getAddressNumberScore() * blankScores.getAddressNumber());
        }
        // For pre, main and post address, the matched weight applies when either the request or
        // the candidate has the field.
        if (fieldExists(geocodeAddress.getPreAddress()) || fieldExists(internalCandidateAddress.getPreAddress())) {
            tmpScore += (internalCandidateAddress.getPreAddressScore() * fieldScores.getPreAddress());
        } else {
            tmpScore += (internalCandidateAddress.getPreAddressScore() * blankScores.getPreAddress());
        }
        if (fieldExists(geocodeAddress.getMainAddress()) || fieldExists(internalCandidateAddress.getMainAddress())) {
            tmpScore += (internalCandidateAddress.getMainAddressScore() * fieldScores.getMainAddress());
        } else {
            tmpScore += (internalCandidateAddress.getMainAddressScore() * blankScores.getMainAddress());
        }
        if (fieldExists(geocodeAddress.getPostAddress()) || fieldExists(internalCandidateAddress.getPostAddress())) {
            tmpScore += (internalCandidateAddress.getPostAddressScore() * fieldScores.getPostAddress());
        } else {
            tmpScore += (internalCandidateAddress.getPostAddressScore() * blankScores.getPostAddress());
        }

        // If only the candidate has a thoroughfare type, the maximum was counted with the blank
        // weight, so the gap is added to the divisor. Example: matched 5 and blank 1 with a stored
        // maximum of 100 give a divisor of 104.
        if (fieldExists(geocodeAddress.getPreThoroughfareType()) ||
                fieldExists(internalCandidateAddress.getPreThoroughfareType())) {
            tmpScore += (internalCandidateAddress.getPreThoroughfareTypeScore() * fieldScores.getPreThoroughfareType());
            if (!fieldExists(geocodeAddress.getPreThoroughfareType())) {
                tmpMaxScore += (fieldScores.getPreThoroughfareType() - blankScores.getPreThoroughfareType());
            }
        } else {
            tmpScore += (internalCandidateAddress.getPreThoroughfareTypeScore() * blankScores.getPreThoroughfareType());
        }
        if (fieldExists(geocodeAddress.getPostThoroughfareType()) ||
                fieldExists(internalCandidateAddress.getPostThoroughfareType())) {
            tmpScore +=
                    (internalCandidateAddress.getPostThoroughfareTypeScore() * fieldScores.getPostThoroughfareType());
            if (!fieldExists(geocodeAddress.getPostThoroughfareType())) {
                tmpMaxScore += (fieldScores.getPostThoroughfareType() - blankScores.getPostThoroughfareType());
            }
        } else {
            tmpScore += (internalCandidateAddress.getPostThoroughfareTypeScore() * blankScores.getPostThoroughfareType());
        }
        // Additional fields count only when both sides have them; otherwise they add nothing.
        if (geocodeAddress.hasAdditionalFields() && internalCandidateAddress.hasAdditionalFields()) {
            tmpScore += (fieldScores.getAdditionalFields() * internalCandidateAddress.getAdditionalParserFieldsScore());
        }
        // A zero divisor gives infinity for a positive sum, which is capped to 1.0, or NaN for a
        // zero sum, which Math.min passes through.
        internalCandidateAddress.setCombinedAddressScore(Math.min((tmpScore / (maximumAddressScore + tmpMaxScore)),
                1.0d));

        tmpScore = 0;
        // Here only the request's fields choose matched or blank weight, the same choice
        // computeMaximumAdditionalFieldScore makes.
        if (fieldExists(geocodeAddress.getPostCode1())) {
            tmpScore += (internalCandidateAddress.getPostCode1Score() * fieldScores.getPostalCode1());
        } else {
            tmpScore += (internalCandidateAddress.getPostCode1Score() * blankScores.getPostalCode1());
        }
        if (fieldExists(geocodeAddress.getPostCode2())) {
            tmpScore += (internalCandidateAddress.getPostCode2Score() * fieldScores.getPostalCode2());
        } else {
            tmpScore += (internalCandidateAddress.getPostCode2Score() * blankScores.getPostalCode2());
        }
        if (fieldExists(geocodeAddress.getAreaName1())) {
            tmpScore += (internalCandidateAddress.getAreaName1Score() * fieldScores.getAreaName1());
        } else {
            tmpScore += (internalCandidateAddress.getAreaName1Score() * blankScores.getAreaName1());
        }
        if (fieldExists(geocodeAddress.getAreaName2())) {
            tmpScore += (internalCandidateAddress.getAreaName2Score() * fieldScores.getAreaName2());
        } else {
            tmpScore += (internalCandidateAddress.getAreaName2Score() * blankScores.getAreaName2());
        }
        if (fieldExists(geocodeAddress.getAreaName3())) {
            tmpScore += (internalCandidateAddress.getAreaName3Score() * fieldScores.getAreaName3());
        } else {
            tmpScore += (internalCandidateAddress.getAreaName3Score() * blankScores.getAreaName3());
        }
        if (fieldExists(geocodeAddress.getAreaName4())) {
            tmpScore += (internalCandidateAddress.getAreaName4Score() * fieldScores.getAreaName4());
        } else {
            tmpScore += (internalCandidateAddress.getAreaName4Score() * blankScores.getAreaName4());
        }
        if (fieldExists(geocodeAddress.getUnitType())) {
            tmpScore += (internalCandidateAddress.getUnitTypeScore() * fieldScores.getUnitType());
        } else {
            tmpScore += (internalCandidateAddress.getUnitTypeScore() * blankScores.getUnitType());
        }

        // Unlike the street ratio, this one is not capped. Example: a weighted sum of 30 over a
        // maximum of 40 stores 0.75.
        internalCandidateAddress.setCombinedAdditionalFieldScore(tmpScore / maximumAdditionalFieldScore);
    }

    /**
     * Compute the maximum possible address score. This is determined by the parser fields present in the address being geocoded.
     *
     * @param parsedAddress   Address to be geocoded, after preparser and parser
     * @param internalMatcherConstants InternalMatcherConstants used for geocoding, ie street constants
     */
    public void computeMaximumAddressScore(Address parsedAddress,
                                           InternalMatcherConstants internalMatcherConstants) {
        // The reset is needed because the field keeps the previous request's value. Example:
        // number and main name present with matched weights 10 and 50, and the other four fields
        // blank at weight 1 each, give 64.
        maximumAddressScore = 0.0;
        FieldScores fieldScores = internalMatcherConstants.getMatched();
        FieldScores blankScores = internalMatcherConstants.getBlank();
        if (parsedAddress.getParsedAddressNumber() != null) {
            maximumAddressScore += fieldScores.getAddressNumber();
        } else {
            maximumAddressScore += blankScores.getAddressNumber();
        }
        if (fieldExists(parsedAddress.getPreThoroughfareType())) {
            maximumAddressScore += fieldScores.getPreThoroughfareType();
        } else {
            maximumAddressScore += blankScores.getPreThoroughfareType();
        }
        if (fieldExists(parsedAddress.getPreAddress())) {
            maximumAddressScore += fieldScores.getPreAddress();
        } else {
            maximumAddressScore += blankScores.getPreAddress();
        }
        if (fieldExists(parsedAddress.getMainAddress())) {
            maximumAddressScore += fieldScores.getMainAddress();
        } else {
            maximumAddressScore += blankScores.getMainAddress();
        }
        if (fieldExists(parsedAddress.getPostAddress())) {
            maximumAddressScore += fieldScores.getPostAddress();
        } else {
            maximumAddressScore += blankScores.getPostAddress();
        }
        if (fieldExists(parsedAddress.getPostThoroughfareType())) {
            maximumAddressScore += fieldScores.getPostThoroughfareType();
        } else {
            maximumAddressScore += blankScores.getPostThoroughfareType();
        }
        // The matched additional-field weight is added once per field: three fields at weight 2
        // add 6.
        if (parsedAddress.hasAdditionalFields()) {
            maximumAddressScore +=
                    (fieldScores.getAdditionalFields() * parsedAddress.getAdditionalFields().size());
        }
    }

    /**
     * Compute the maximum possible additional field score. This is determined by the parser fields present in the address being geocoded.
     *
     * @param parsedAddress   Address to scored, after preparser and parser
     * @param internalMatcherConstants InternalMatcherConstants used for geocoding, ie street constants
     */
    public void computeMaximumAdditionalFieldScore(Address parsedAddress,
                                                   InternalMatcherConstants internalMatcherConstants) {
        // Reset for the same reason; the seven area, postal and unit fields are summed with the
        // same present-or-blank choice that scoreCandidate makes.
        maximumAdditionalFieldScore = 0.0;

        FieldScores fieldScores = internalMatcherConstants.getMatched();
        FieldScores blankScores = internalMatcherConstants.getBlank();

        if (fieldExists(parsedAddress.getAreaName1())) {
            maximumAdditionalFieldScore += fieldScores.getAreaName1();
        } else {
            maximumAdditionalFieldScore += blankScores.getAreaName1();
        }
        if (fieldExists(parsedAddress.getAreaName2())) {
            maximumAdditionalFieldScore += fieldScores.getAreaName2();
        } else {
            maximumAdditionalFieldScore += blankScores.getAreaName2();
        }
        if (fieldExists(parsedAddress.getAreaName3())) {
            maximumAdditionalFieldScore += fieldScores.getAreaName3();
        } else {
            maximumAdditionalFieldScore += blankScores.getAreaName3();
        }
        if (fieldExists(parsedAddress.getAreaName4())) {
            maximumAdditionalFieldScore += fieldScores.getAreaName4();
        } else {
            maximumAdditionalFieldScore += blankScores.getAreaName4();
        }
        if (fieldExists(parsedAddress.getPostCode1())) {
            maximumAdditionalFieldScore += fieldScores.getPostalCode1();
        } else {
            maximumAdditionalFieldScore += blankScores.getPostalCode1();
        }
        if (fieldExists(parsedAddress.getPostCode2())) {
            maximumAdditionalFieldScore += fieldScores.getPostalCode2();
        } else {
            maximumAdditionalFieldScore += blankScores.getPostalCode2();
        }
        if (fieldExists(parsedAddress.getUnitType())) {
            maximumAdditionalFieldScore += fieldScores.getUnitType();
        } else {
            maximumAdditionalFieldScore += blankScores.getUnitType();
        }
    }

    /**
     * Tests to see if an String is not null and not an empty String
     *
     * @param field value to test.
     * @return boolean true if the String is not null and not an empty String.
     */
    public static boolean fieldExists(String field) {
        // A whitespace-only string such as a single space counts as present; only null and the
        // empty string do not.
        return field != null && field.length() != 0;
    }

    /**
     * The same list object is returned on every path. It is reordered and shortened in place when
     * the constraint is on, and left untouched when it is off or the list is null or empty.
     */
    public List removeMultipleSegmentsForStreet(List listCandidates, IConstraints geocodeConstraints) {
        if (listCandidates == null || listCandidates.isEmpty())
            return listCandidates;
        else {
            boolean removeMultipleSegments = geocodeConstraints.isMatcherRemoveMultipleSegments();

            if (removeMultipleSegments) {
                InternalCandidateAddress nextCandidate;
                InternalCandidateAddress currentCandidate;
                // Sorting with StreetMultipleSegmentComparator and then reversing gives descending
                // comparator order. Only consecutive candidates in that order are compared below.
                Collections.sort(listCandidates, new StreetMultipleSegmentComparator());
                Collections.reverse(listCandidates);
                // The removal decision comes from the handler held by the constraints, which need
                // not be this instance.
                ICoreMatcher iMatcher = (ICoreMatcher) geocodeConstraints.getHandler();

                Iterator it = listCandidates.iterator();
                boolean isFirst = true;

                currentCandidate = null;
                while (it.hasNext()) {
                    if (isFirst) {
                        currentCandidate = (InternalCandidateAddress) it.next();
                        isFirst = false;
                    } else {
                        nextCandidate = (InternalCandidateAddress) it.next();
                        // Example, with removeSecondCandidate returning true: offsets 5, 5, 5, 7
                        // keep the first 5 and the 7, since a removal leaves currentCandidate
                        // unchanged for the next comparison.
                        if (nextCandidate.getStreetOffset() == currentCandidate.getStreetOffset()) {
                            boolean removeSecond = iMatcher.getMatcherHandler().removeSecondCandidate(currentCandidate, nextCandidate);
                            if(removeSecond){
                                it.remove();
                            }
                            else{
                                // A kept second candidate becomes the reference for the one after
                                // it.
                                currentCandidate = nextCandidate;
                            }
                        } else {
                            currentCandidate = nextCandidate;
                        }
                    }
                }
                return listCandidates;

            } else {
                return listCandidates;
            }
        }
    }

    /**
     * Decides whether the second of two candidates with the same street offset is removed. If this returns false, the second
     * candidate becomes the one that following candidates are compared with. This implementation always removes it.
     *
     * @param firstCandidate  candidate being evaluated as first candidate
     * @param secondCandidate candidate being evaluated as second candidate
     * @return true if the second candidate should be removed.
     */
    public boolean removeSecondCandidate(InternalCandidateAddress firstCandidate, InternalCandidateAddress secondCandidate) {
        return true;
    }
}
