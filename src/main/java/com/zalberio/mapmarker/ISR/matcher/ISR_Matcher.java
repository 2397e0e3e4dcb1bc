/*
 * Refines the base postcode score using GENERIC_FIELD_4, which ISR_Parser fills with
 * ISR_Utils.getInitialFiveDigitPC of a seven-character input postcode. scorePostCode takes the
 * base score and then adjusts it in one of two ways. A partial score is raised to 0.99 when the
 * candidate postcode is shorter than seven characters and both getInitialFiveDigitPC results
 * agree. A perfect score is lowered to 0.99 when the candidate postcode is not exactly seven
 * characters. In both cases the field is marked unmatched.
 */
package com.zalberio.mapmarker.ISR.matcher;

import com.zalberio.mapmarker.ISR.util.ISR_Utils;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Map;

public class ISR_Matcher extends CGGEMatcher1 {

    /**
     * Character count of a complete postcode string; candidate codes of any other length are
     * handled as partial.
     */
    private static final int FULL_POSTALCODE_LENGTH = 7;

    /**
     * The adjuster is assigned after super() returns, so this one is in effect whatever the base
     * constructor set.
     */
    public ISR_Matcher() {
        super();

        // ISR uses its own field score adjuster
        m_fieldScoreAdjuster = new ISRFieldScoreAdjuster();
    }

    @Override
    protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores,
                                       MatchingOptions matchingOptions, ICGGEScorer scorer) {
        FieldScore postalScore = super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);

        // Example: the base score is 0.6 and the input carried a seven-character code, so
        // GENERIC_FIELD_4 is set, while the candidate code has five characters; if the two
        // getInitialFiveDigitPC results are equal, scorePostCode1 sets 0.99.
        if ((postalScore.m_value < 1.0) && (parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null) && (addr.getField(
                FieldType.POST_CODE_FIELD_TYPE) != null)) {
            String candidateFullPC =
                ISR_Utils.getStringFromAddressWordArray(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());

            if ((!MMUtils.isEmpty(candidateFullPC)) && (candidateFullPC.length() < FULL_POSTALCODE_LENGTH)) {
                AddressWord[] GF4 = parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);

                scorePostCode1(addr, postalScore, GF4);
            }
        } else if ((postalScore.m_value == 1.0) && (parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null)) {

            // A perfect postcode score against a candidate postcode that is not full length
            // is lowered so it is not treated as an exact match.
            String candidateFullPC =
                ISR_Utils.getStringFromAddressWordArray(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());

            if (candidateFullPC.length() != FULL_POSTALCODE_LENGTH) {
                postalScore.m_value = 0.99;
                postalScore.m_matched = false;
                postalScore.m_perfectInputWords = new IntArray(1, 0);
            }
        }

        return postalScore;
    }

    /**
     * Changes postalScore in place; if either prefix is empty or they differ, the base score stays
     * unchanged.
     */
    private void scorePostCode1(ScoringItem addr, FieldScore postalScore, AddressWord[] GF4) {
        String inputtedPC = ISR_Utils.getInitialFiveDigitPC(GF4);
        String candPC = ISR_Utils.getInitialFiveDigitPC(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());

        if ((!MMUtils.isEmpty(inputtedPC)) && (!MMUtils.isEmpty(candPC))) {
            if (inputtedPC.equals(candPC)) {
                postalScore.m_value = 0.99;
                postalScore.m_matched = false;
                postalScore.m_perfectInputWords = new IntArray(1, 0);
            }
        }
    }

    @Override
    protected void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions) {

        // just call the parent
        super.adjustScores(cand, pAddr, matchingOptions);
    }
}
