/*
 * Builds a geographic candidate and scores the input address's area names against it. Each
 * scoreAreaNameN method compares one input area name with the candidate's primary name and, when
 * that is not an exact 1.0, with the alternate names from the SWE_GeoInfoRecord. It records the
 * winning alternate's index in the matching field. toCandidateAddress then reads those scores and
 * indexes to build the output address, so the scoring methods must run before it.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

public class SWE_InternalGeographicCandidate
    extends InternalGeographicCandidate {

    /**
     * Scores are compared to this with ==, so only a scorer result of exactly 1.0 sets a matched
     * flag or triggers the early exits below.
     */
    private static final double EXACT_CLOSE_MATCH_SCORE        = 1.0;
    /**
     * An alternate replaces the current best only if it scores strictly above this and strictly
     * above that best. For example, with a primary score of 0.5 and alternates at 0.65 and 0.8,
     * only 0.8 is taken.
     */
    private static final double ALTERNATE_SCORING_THRESHOLD            = 0.7;

    /**
     * Index into the geo info record's alternate array for the same area level, or -1 when no
     * alternate beat the primary name. The scoreAreaNameN methods write these fields and
     * toCandidateAddress reads them.
     */
    int matchedAltAreaName1Index = -1;
    int matchedAltAreaName2Index = -1;
    int matchedAltAreaName3Index = -1;
    int matchedAltAreaName4Index = -1;

    /**
     * Installing the SWE scorer here means every scoreString call in this class, alternates
     * included, uses the same scorer.
     */
    public SWE_InternalGeographicCandidate() {
        setStringScorer(SWE_ScoringHelper.getStringScorer());
    }

    public CandidateAddress toCandidateAddress(final Address inputAddress, final IConstraints constraints) {

        final CandidateAddress candidate = new CandidateAddress();

        candidate.setAreaName1(super.getAreaName1());
        candidate.setAreaName2(super.getAreaName2());
        candidate.setAreaName3(super.getAreaName3());
        candidate.setAreaName4(super.getAreaName4());

        // Primary names are copied first and then overwritten by any matched alternate, so the
        // output shows the spelling that matched the input.
        SWE_GeoInfoRecord geoInfoRecord = (SWE_GeoInfoRecord)getGeoInfoRecord();
        if (geoInfoRecord != null) {
            if (matchedAltAreaName1Index >= 0)
                candidate.setAreaName1(geoInfoRecord.getAltAreaName1Array()[matchedAltAreaName1Index]);
            if (matchedAltAreaName2Index >= 0)
                candidate.setAreaName2(geoInfoRecord.getAltAreaName2Array()[matchedAltAreaName2Index]);
            if (matchedAltAreaName3Index >= 0)
                candidate.setAreaName3(geoInfoRecord.getAltAreaName3Array()[matchedAltAreaName3Index]);
            if (matchedAltAreaName4Index >= 0)
                candidate.setAreaName4(geoInfoRecord.getAltAreaName4Array()[matchedAltAreaName4Index]);
        }

        int precision = getPrecision();

        candidate.setCountry(getCountry());

        if (isCloseMatch()) {
            candidate.setCloseMatch();
        }

        if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
            candidate.setCountryMatched();
        }
        // Area names 1, 2 and 4 are flagged as matched only when the input supplied that field;
        // area name 3 is flagged on its score alone.
        if (inputAddress.getAreaName1() != null && getAreaName1Score() == EXACT_CLOSE_MATCH_SCORE) {
            candidate.setAreaName1Matched();
        }
        if (inputAddress.getAreaName2() != null && getAreaName2Score() == EXACT_CLOSE_MATCH_SCORE) {
            candidate.setAreaName2Matched();
        }
        if (getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE) {
            candidate.setAreaName3Matched();
        }
        if (inputAddress.getAreaName4() != null && getAreaName4Score() == EXACT_CLOSE_MATCH_SCORE) {
            candidate.setAreaName4Matched();
        }
        if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
            candidate.setCountryMatched();
        }

        // The centroid is held in WGS84 and projected into the client's coordinate system. Without
        // a centroid the location is an empty DirectPosition and no coordinate system string is
        // set.
        if (getCentroid() != null) {
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, getCentroid()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
        }
        else {
            candidate.setLocation(new DirectPosition());
        }

        candidate.setLocationPrecision(precision);

        // buildPrecisionCode is given the candidate as filled in so far, so it runs after the
        // precision and the matched flags are set.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
        // The configured dictionary number is reported as one higher than the internal dictionary
        // priority.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

        return candidate;
    }

    public String toString() {
        return "\nSWE_InternalGeographicCandidate:" + super.toString();
    }

    /**
     * Scores area name 3 against the primary name and then the alternates. Unless either reached
     * exactly 1.0, it also scores the candidate's area name 4 against the input's area name 3 and
     * keeps the higher result.
     */
    public void scoreAreaName3(final Address inputAddress){
        String in = inputAddress.getAreaName3();
        double an3score = getStringScorer().scoreString(getAreaName3(), in);
        setAreaName3Score(an3score);

        if (an3score != EXACT_CLOSE_MATCH_SCORE) {
            String alts[] = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName3Array();
            // Alternates are tried only when the record has an alternate array and the input value
            // is non-empty; otherwise the primary score stands.
            if (alts != null && !StringUtilities.isEmpty(in)) {
                ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(an3score, in, alts);
                setAreaName3Score(scoreAndIndex.score);
                matchedAltAreaName3Index = scoreAndIndex.index;
            }
        }

        // An exact primary match returns here, leaving matchedAltAreaName3Index unchanged.
        if (an3score == 1.0)
            return;

        if (getAreaName3Score() == 1.0 || getAreaName4() == null)
            return;
            
        // Example: a primary score of 0.4, no alternate above 0.7, and area name 4 scoring 0.85
        // give area name 3 a score of 0.85. The matched alternate index stays -1, so the output
        // keeps the primary area name 3.
        double tempScore = getStringScorer().scoreString(getAreaName4(), inputAddress.getAreaName3());
        if (tempScore > getAreaName3Score())
            setAreaName3Score(tempScore);
    }

    /**
     * Scores area name 1 the same way as levels 2 and 4: primary first, then the alternates only
     * if the primary is not exactly 1.0 and the input is non-empty.
     */
    public void scoreAreaName1(final Address inputAddress) {
        String in = inputAddress.getAreaName1();
        double score = getStringScorer().scoreString(getAreaName1(), in);
        setAreaName1Score(score);

        if (score != EXACT_CLOSE_MATCH_SCORE) {
            String alts[] = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName1Array();
            if (alts != null && !StringUtilities.isEmpty(in)) {
                ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
                setAreaName1Score(scoreAndIndex.score);
                matchedAltAreaName1Index = scoreAndIndex.index;
            }
        }
    }

    public void scoreAreaName2(final Address inputAddress) {
        String in = inputAddress.getAreaName2();
        double score = getStringScorer().scoreString(getAreaName2(), in);
        setAreaName2Score(score);

        if (score != EXACT_CLOSE_MATCH_SCORE) {
            String alts[] = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName2Array();
            if (alts != null && !StringUtilities.isEmpty(in)) {
                ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
                setAreaName2Score(scoreAndIndex.score);
                matchedAltAreaName2Index = scoreAndIndex.index;
            }
        }
    }

    public void scoreAreaName4(final Address inputAddress){
        String in = inputAddress.getAreaName4();
        double score = getStringScorer().scoreString(getAreaName4(), in);
        setAreaName4Score(score);

        if (score != EXACT_CLOSE_MATCH_SCORE) {
            String alts[] = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName4Array();
            if (alts != null && !StringUtilities.isEmpty(in)) {
                ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
                setAreaName4Score(scoreAndIndex.score);
                matchedAltAreaName4Index = scoreAndIndex.index;
            }
        }
    }

    /**
     * Uses the primary's score as the bar to beat and returns it unchanged with index -1 when no
     * alternate clears both bars. Because the comparison is strict, a tie keeps the earlier index.
     * The loop stops at an exact 1.0, since no later alternate can exceed it.
     */
    private ScoreAndIndex scoreAlternateAreaName(double bestScore, final String input, final String[] alts) {
        double altScore;
        int altIndex = -1;
        for (int idx = 0; idx < alts.length; idx++) {
            String alt = alts[idx];
            altScore = getStringScorer().scoreString(alt, input);
            //We mandate that the score be above ALTERNATE_SCORING_THRESHOLD in order for this
            //alternate value to be considered sufficient for the input.
            if (altScore > bestScore && altScore > ALTERNATE_SCORING_THRESHOLD) {
                bestScore = altScore;
                altIndex = idx;
                if (bestScore == EXACT_CLOSE_MATCH_SCORE)
                    break;
            }
        }
        return new ScoreAndIndex(bestScore, altIndex);
    }

    /**
     * Pairs the best score with the alternate index that produced it, so one scan can update both
     * the score and the matched index.
     */
    private class ScoreAndIndex {
        int index = -1;
        double score = 0.0;

        public ScoreAndIndex(double score, int idx) {
            this.score = score;
            this.index = idx;
        }
    }

}
