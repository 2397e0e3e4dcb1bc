/*
 * Adjusts the base matcher's scoring of a parsed address against candidate addresses, mainly for
 * point candidates, which have a from number but no to number. scoreRange first seeds each range
 * with clones of the address-level field scores; scoreRanges then copies range 0's scores back
 * onto the address. When the input has no house number, scoreRangeAddressNumber may instead take
 * one from street-name words that are also probable address numbers. calculateCloseMatch refuses a
 * close match for a point candidate whose address number score is missing or zero.
 * scorePostalFields raises a near-complete locality score to 1.0.
 */
package com.zalberio.mapmarker.TUR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Locale specific Scoring overriding CGGE's implementation
 *
 */
public class TURMatcher extends CGGEMatcher1 {

    @Override
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
            GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException {
        // The base result is only narrowed here, never widened: it is cleared when range 0 is not
        // itself a close match and the candidate is a point with no usable house number score.
        boolean isCloseMatch = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
        if (isCloseMatch && scoringAddr.getSearchWords() != null && scoringAddr.getRangeCount() > 0
                && !scoringAddr.getRangeAt(0).isCloseMatch()) {
            if (isPointCandidate(scoringAddr)) {
                FieldScore score = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                if (score != null && score.m_value == 0) {
                    isCloseMatch = false;
                } else if (score == null) { // Input has 0 HNR value. 
                    isCloseMatch = false;
                }
            }

        }
        // The final value, including any downgrade, is stored on the address so later steps see
        // the same answer that is returned.
        scoringAddr.setCloseMatch(isCloseMatch);

        return isCloseMatch;
    }

    @Override
    /**
     * Copies the field scores of the first (best) range onto the scoring address.
     */
    public void scoreRanges(InternalScoringAddress scoringAddr,
            ParsedAddress parsedAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
        super.scoreRanges(scoringAddr, parsedAddr, matchingOptions, scorer);
        // This should be called after scoreRanges of the super class, so that internal score ranges are 
        // over written with best one;
        Map<FieldType, FieldScore> scores = scoringAddr.getRangeAt(0).getFieldScores();
        // A null or empty range map leaves the address's own scores in place.
        if (scores != null && scores.size() > 0) {
            scoringAddr.setFieldScores(scores);
        }

    }

    @Override
    protected void scorePostalFields(InternalScoringAddress scoringAddr,
            ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
        super.scorePostalFields(scoringAddr, pAddr, matchingOptions, scorer);
        // Runs after the base postal scoring so that it adjusts the locality score already
        // computed there.
        promoteLocalityScore(scoringAddr);
    }

    @Override
    protected void scoreRange(InternalScoringAddress scoringAddr,
            InternalScoringRange scoringRange, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer) {
        // Copy the address's field scores into the range so that the base (input) score
        // is available for all scoring ranges.
        Map<FieldType, FieldScore> scores = scoringAddr.getFieldScores();
        // Each score is cloned, not shared, so range scoring can change its copy without altering
        // the address's scores or the other ranges' copies.
        if (scores != null && scores.size() > 0) {
            Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<FieldType, FieldScore> scoreEntry = it.next();
                FieldScore score = scoreEntry.getValue();
                if (score != null) {
                    FieldScore clonedScore = new FieldScore();
                    clonedScore.copy(score);
                    scoringRange.setFieldScore(scoreEntry.getKey(), clonedScore);
                }
            }
        }

        // The base scoring runs only after the copy, so it starts from the address's input scores.
        super.scoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
    }

    /**
     * Consider the house numbers that were available on the street and make them as a part of house number if address number is not identified
     */
    @Override
    protected void scoreRangeAddressNumber(final InternalScoringAddress scoringAddr,
            final InternalScoringRange scoringRange, final ParsedAddress pAddr, final MatchingOptions matchingOptions,
            final ICGGEScorer scorer) {

        super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);

        // Read after the base call, so this is the score the base scorer set for this range; it
        // may be null.
        final AddressNumberScore addressNumberScore = (AddressNumberScore) scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        final AddressNumber inputHouseNumber = pAddr.getAddressNumber();

        // Only inputs with no parsed house number and point candidates are changed; all other
        // cases keep the base score.
        if (inputHouseNumber == null) {

            String hnrNumberToScore = "";

            if (isPointCandidate(scoringAddr)) {

                // The base score already carries a non-empty input number, so it is marked fully
                // matched with value 1.
                if (addressNumberScore != null && addressNumberScore.getInputAddressNumber() != null
                        && !StringUtilities.isEmpty(addressNumberScore.getInputAddressNumber().toString())) {

                    addressNumberScore.m_value = 1;
                    scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addressNumberScore);

                } else {
                    // Without one, street-name words that also look like probable address numbers
                    // are tried as the house number.
                    final List<String> addressNumberList = getHNRListFromProbableHRN(pAddr, scoringAddr);

                    if (addressNumberList != null && !addressNumberList.isEmpty()) {

                        Iterator<String> iterator = addressNumberList.iterator();

                        while (iterator.hasNext()) {
                            hnrNumberToScore = iterator.next();

                            if (!StringUtilities.isEmpty(hnrNumberToScore.toString())) {

                                final AddressNumber rangeAddressNumber = scoringRange.getFrom();

                                // The match is case-insensitive on the whole text of the range's
                                // from number; for example, a word "12a" matches a from number
                                // "12A".
                                if (rangeAddressNumber != null && !StringUtilities.isEmpty(rangeAddressNumber.toString())
                                        && rangeAddressNumber.toString().equalsIgnoreCase(hnrNumberToScore)) {

                                    // A fresh score is built from the range's number, not the
                                    // input's, and each part counts as matched when the range's
                                    // number has that part.
                                    final AddressNumberScore addrNumScore = new AddressNumberScore();
                                    addrNumScore.setInputAddressNumber(rangeAddressNumber);

                                    final boolean numner1Matched = rangeAddressNumber.getHnrNumber1() > 0;
                                    final boolean numner2Matched = rangeAddressNumber.getHnrNumber2() > 0;
                                    final boolean suffix1Matched = !StringUtilities.isEmpty(rangeAddressNumber.getHnrSuffix1());

                                    addrNumScore.setNumber1Matched(numner1Matched);
                                    addrNumScore.setNumber2Matched(numner2Matched);
                                    addrNumScore.setSuffix1Matched(suffix1Matched);
                                    addrNumScore.setMatched(true);
                                    addrNumScore.m_value = 1;

                                    addrNumScore.m_inputFieldPresent = true;
                                    scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore);

                                    // The first matching word wins, and the remaining words are
                                    // not checked.
                                    return;

                                }
                            }
                        }
                    }

                }

            }
        }

    }

    private boolean isPointCandidate(InternalScoringAddress scoringAddr) {
        // A point has a from number and no to number; range 0 must exist for this check.
        return scoringAddr.getRangeAt(0).getFrom() != null && scoringAddr.getRangeAt(0).getTo() == null;
    }

    /**
     * Collects street-name words that were not matched to any field, do not start with a symbol,
     * lie outside the matched street span and occur within the text of a probable address number.
     * A word is added once for each probable number that contains it, so duplicates are possible.
     */
    private List<String> getHNRListFromProbableHRN(final ParsedAddress pAddr, final InternalScoringAddress scoringAddr) {

        final List<String> probHNRList = new ArrayList<String>();

        AddressWord[] inputWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

        if (inputWords != null && inputWords.length > 0) {
            IntArray matchedNdxs = getAllMatchingWordIndex(scoringAddr.getFieldScoreList(), inputWords);
            // With no matched words the list stays empty, because unmatched words cannot be told
            // apart from the street itself.
            if (matchedNdxs != null && !matchedNdxs.isEmpty()) {
                for (int i = 0; i < inputWords.length; i++) {

                    if (matchedNdxs != null && !matchedNdxs.contains(i) &&
                            // Symbols should not be considered as a HN.
                            !String.valueOf(inputWords[i].getNormalizedChars()[0]).matches("[^a-z A-Z0-9]") &&
                            isAcceptableHNR(scoringAddr, i)) {

                        String hnr = String.valueOf(inputWords[i].getNormalizedChars());

                        final List<AddressNumber> addressNumberList = pAddr.getProbableAddressNumbers();

                        if (addressNumberList != null) {

                            for (AddressNumber addressNumber : addressNumberList) {
                                if (addressNumber != null && !StringUtilities.isEmpty(addressNumber.toString())
                                        && addressNumber.toString().contains(hnr)) {
                                    probHNRList.add(hnr);
                                }
                            }
                        }

                    }
                }
            }
        }

        return probHNRList;
    }

    /**
     * Get index of matched words from FieldScore
     * @param fieldScores
     * @param inputWords
     * @return sorted indexes of the matched input words, or null if none
     */
    private IntArray getAllMatchingWordIndex(Collection<FieldScore> fieldScores, AddressWord[] inputWords) {
        IntArray matchingWordNdxs = null;
        if (fieldScores != null) {
            Iterator<FieldScore> itr = fieldScores.iterator();
            FieldScore score = null;
            while (itr.hasNext()) {
                score = itr.next();
                // Only scores above 0.5 that were built from this exact array, compared by
                // reference, contribute their matched word indexes.
                if (score != null && score.m_value > 0.5 &&
                        score.m_inputWords == inputWords && score.m_matchedInputWords != null) {
                    if (matchingWordNdxs == null) matchingWordNdxs = new IntArray(inputWords.length);
                    matchingWordNdxs.add(score.m_matchedInputWords);
                }
            }
            // The indexes from all qualifying fields are merged and sorted; null is returned when
            // none qualify.
            if (matchingWordNdxs != null) matchingWordNdxs.sort();
        }
        return matchingWordNdxs;
    }

    private boolean isAcceptableHNR(InternalScoringAddress scoringAddr, int hnrIndex) {
        boolean acceptHNR = false;

        FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        // The street span runs from the lowest to the highest matched street word index, including
        // any unmatched words between them.
        IntArray streetWordNdxs = streetScore == null ? null : streetScore.m_matchedInputWords;
        int streetStartNdx = -1;
        int streetEndNdx = -1;

        if (streetWordNdxs != null && streetWordNdxs.size() > 0) {
            streetStartNdx = streetWordNdxs.min();
            streetEndNdx = streetWordNdxs.max();
        }
        // For example, with street words at indexes 1 to 3, index 2 is rejected while 0 and 4 are
        // accepted; with no street score both bounds are -1, so every index of 0 or more is
        // accepted.
        if (hnrIndex >= streetStartNdx && hnrIndex <= streetEndNdx) {
            // Embedded in the street name, so not taken as a HNR.
            acceptHNR = false;
        } else {
            acceptHNR = true;
        }

        return acceptHNR;
    }

    /**
     * Promote the locality score when all significant words are matched
     * @param scoringAddr
     */
    private void promoteLocalityScore(InternalScoringAddress scoringAddr) {
        FieldScore score = scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
        // Only scores strictly between 0.91 and 1 are considered, so exact matches and weaker ones
        // are left unchanged.
        if (score != null && score.m_value > 0.91 && score.m_value < 1) {
            IntArray m_matchedCandWords = score.m_matchedCandWords;
            AddressWord[] candidateWords = score.getCandidateWords();
            boolean promoteScore = true;

            // An unmatched candidate word blocks promotion only if it is significant; for example,
            // if every unmatched word is insignificant, a score of 0.95 becomes 1.0.
            for (int i = 0; i < candidateWords.length; i++) {
                if (!m_matchedCandWords.contains(i)) {
                    AddressWord word = candidateWords[i];
                    if (AddressWord.isSignificantWord(word)) {
                        promoteScore = false;
                        break;
                    }
                }
            }

            if (promoteScore) {
                score.m_value = 1.0;
            }
        }

    }
}
