package com.zalberio.mapmarker.CHE;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.util.DoublePoint;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Represents an address that was found through a geographic areas search for Switzerland.
 */
public class CHE_InternalGeographicCandidate extends EMEA_InternalGeographicCandidate {


    /**
     * Tolerance for comparing the area name 3 score with the possible-locality score, because
     * exact equality of doubles is not reliable.
     */
    private static final double DELTA = 1.e-10;
    private String m_possibleLocality = null;
    /**
     * -1 means no possible-locality score has been recorded.
     */
    private double m_possibleLocalityScore = -1.;
    /**
     * When a possible locality is set, an area name 3 score of exactly this value counts as a
     * perfect match, the same as 1.
     */
    private static final double LOCALITY_PERFECT_MATCHED_SCORE = 0.999999;

    private boolean m_isAPCandidate;

    /** A constructor. */
    public CHE_InternalGeographicCandidate() {
        // The scoring rules are upper-cased, matching the upper-case strings most scoring calls in
        // this class pass in.
        setStringScorer(
                new StringScorer(true, new Locale("ch", "CH"), CHE_AddressTerm.getScoringRules().toUpperCase()));
    }

    /**
     * Creates a candidate, marking whether it is an AP candidate.
     */
    public CHE_InternalGeographicCandidate(boolean isAPCandidate) {
        this();
        m_isAPCandidate = isAPCandidate;
    }

    /**
     * Can only raise the area name 3 score. It tries each '/'-separated alternative area name 3
     * against the input's area name 4, or its area name 3 if area name 4 is null, keeps the best,
     * and stops once a score of 1 is reached.
     */
    private void checkForeignLanguageAreaNameScores(Address inputAddress) {

        // sometimes the input area name 3 may be like 'Delemont/Delsberg'
        // but the GeoInfoRecord might not have this exact name in areaName3.
        // In this case, the scoring process will give a low score because
        // the input does not match the area 3 Name. But the
        // input area name may be in the alternative area name 3 list.

        GeoInfoRecord record = getGeoInfoRecord();

        if ((getAreaName3Score() != 1.) && (record != null)) {

            if (record.getAltAreaName3() != null) {
                double highScore = getAreaName3Score();
                StringTokenizer tokens = new StringTokenizer(record.getAltAreaName3(), "/", false);

                while (tokens.hasMoreTokens() && (highScore != 1.)) {
                    String s = tokens.nextToken();
                    double tempScore =
                            getStringScorer().scoreString(
                            s, (inputAddress.getAreaName4() == null)
                            ? inputAddress.getAreaName3()
                            : inputAddress.getAreaName4());

                    if ((tempScore > getAreaName3Score()) && (tempScore > highScore)) {
                        highScore = tempScore;
                    }
                }

                setAreaName3Score(highScore);
            }
        }
    }

    /**
     * Converts this "Internal Candidate" into a "Candidate address".
     *
     * @param inputAddress The address that we were attempting to geocode.
     * @param constraints  The constraints that were in place.
     * @return The candidate address.
     */
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
        CandidateAddress candidate = new CandidateAddress();

        // always populated the outgoing area name 1 with the geographic area boundary name
        String areaName1 = getAreaName1();
        candidate.setAreaName1(areaName1);

        // incase the CountryRegion is not present
        String areaName2 = getAreaName2();
        if (areaName2 != null) {
            candidate.setAreaName2(areaName2);
        }

        String areaName3 = getAreaName3();

        String areaName4 = getAreaName4();

        // precision 11: swap area name 3 and the locality
        if ((areaName4 != null) && (getPrecision() == 11)) {
            candidate.setAreaName3(areaName4);
            candidate.setAreaName4(areaName3);
        } else {
            candidate.setAreaName3(areaName3);
        }

        candidate.setCountry(getCountry());

        // if this is a close match mark it
        if (isCloseMatch()) {
            candidate.setCloseMatch();
        }

        // CountryMatched
        if (getCountryScore() == 1) {
            candidate.setCountryMatched();
        }

        // AreaName2Matched
        if (fieldExists(inputAddress.getAreaName2())) {
            if (getAreaName2Score() == 1) {
                candidate.setAreaName2Matched();
            }
        } else {
            if (!fieldExists(candidate.getAreaName2())) {
                candidate.setAreaName2Matched();
            }
        }

        // AreaName1Matched
        if (fieldExists(inputAddress.getAreaName1())) {
            if (getAreaName1Score() == 1) {
                candidate.setAreaName1Matched();
            }
        } else {
            if (!fieldExists(candidate.getAreaName1())) {
                candidate.setAreaName1Matched();
            }
        }

        // AreaName3Matched
        if (fieldExists(inputAddress.getAreaName3())) {
            if (doesAreaName3PerfectMatched()) {
                candidate.setAreaName3Matched();
            }
        } else {
            if (!fieldExists(candidate.getAreaName3())) {
                candidate.setAreaName3Matched();
            }
        }

        // CountryMatched
        if (getCountryScore() == 1) {
            candidate.setCountryMatched();
        }

        // add the possible locality as areaName4 when the area name 3 score equals its score
        if ((m_possibleLocality != null)
                && (getAreaName3Score() < (m_possibleLocalityScore + DELTA))
                && (getAreaName3Score() > (m_possibleLocalityScore - DELTA))) {
            candidate.setAreaName4(m_possibleLocality);
        }

        //
        // set position from the centroid, if any.
        //
        if (getCentroid() != null) {
            // The centroid is held in WGS84 and is moved into the client's coordinate system. With
            // no centroid, a default DoublePoint is returned.
            CoordSys clientCoordSys = constraints.getClientCoordinateSystem();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, getCentroid()));
        } else {
            candidate.setLocation(new DoublePoint());
        }

        candidate.setLocationPrecision(getPrecision());

        // set ResultCode and additionalFields
        String geoRes = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geoRes);

        //GetCountry 
        Address address = constraints.getHandler().getInputAddress();
        // Replaces the country set earlier, so the returned candidate always carries the input's
        // country.
        candidate.setCountry(address.getCountry());

        // Converting Town to Camel Case
        CHE_AddressUtils.converttoCamelCase(candidate);

        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
        return candidate;
    }

    /**
     * Null, empty and whitespace-only values all count as absent.
     */
    private boolean fieldExists(String field) {
        if ((field == null) || (field.trim().length() == 0)) {
            return false;
        }

        return true;
    }

    /**
     * True only for a score of exactly 1, or exactly LOCALITY_PERFECT_MATCHED_SCORE when a
     * possible locality is set.
     */
    public boolean doesAreaName3PerfectMatched() {

        if (getAreaName3Score() == 1) {
            return true;
        }

        if ((m_possibleLocality != null) && (getAreaName3Score() == LOCALITY_PERFECT_MATCHED_SCORE)) {
            return true;
        }

        return false;
    }

    public boolean isAPCandidate() {
        return m_isAPCandidate;
    }

    public void scoreCountry(Address inputAddress) {
        StringScorer scorer = getStringScorer();
        String candidateCountry = this.getCountry();

        // if the candidate country doesn't match, the input country is scored against itself
        String inputCountry = inputAddress.getCountry();
        double countryScore = scorer.scoreString(candidateCountry, inputCountry);

        if (countryScore != 1.) {
            candidateCountry = inputCountry;
        }

        countryScore = scorer.scoreString(candidateCountry, inputCountry);
        this.setCountryScore(countryScore);
    }

    /**
     * Each stage below runs only while the score is still below 1, and keeps the highest score
     * seen, so later stages can raise the score but never lower it.
     */
    public void scoreCandidate(Address inputAddress, String charsToIgnore) {
        // These separators and punctuation are ignored by default when comparing.
        if (charsToIgnore == null) {
            charsToIgnore = " _-. ,'/";
        }

        String inputTown = inputAddress.getAreaName3();

        // The candidate's locality (area name 4) is preferred over its area name 3 as the town to
        // compare.
        String candTown = this.getAreaName4() == null ? this.getAreaName3() : this.getAreaName4();
        String candAltTown = this.getGeoInfoRecord().getAltAreaName3();
        double area3Score = 0.0;

        EMEA_GeoInfoRecord geoRecord = (EMEA_GeoInfoRecord) this.getGeoInfoRecord();
        String altLanguageName = geoRecord.getAltLanguageNames();
        // If either town is null, all town scoring is skipped and the area name 3 score stays 0
        // until the later steps.
        if ((inputTown != null) && (candTown != null)) {

            // only want to compare to the town if we have the town
            area3Score = this.getStringScorer().scoreString(CHE_AddressTerm.cleanExtendedCharsInString(candTown.
                    toUpperCase()), CHE_AddressTerm.cleanExtendedCharsInString(inputTown.toUpperCase()), charsToIgnore);

            // The record's own area name 3 is tried first as plain upper case, then again with
            // extended characters cleaned.
            if (area3Score != 1.0) {
                String geoInfoName = this.getAreaName3();
                if (!CHE_AddressUtils.isEmpty(geoInfoName) && !geoInfoName.equals(candTown)) {
                    double tempScore = this.getStringScorer().scoreString(inputTown.toUpperCase(), geoInfoName.
                            toUpperCase(), charsToIgnore);

                    if (tempScore > area3Score) {
                        area3Score = tempScore;
                    } // End of update the highest score.  

                    if (tempScore != 1.0) {
                        tempScore = this.getStringScorer().scoreString(CHE_AddressTerm.cleanExtendedCharsInString(
                                inputTown.toUpperCase()), CHE_AddressTerm.cleanExtendedCharsInString(
                                geoInfoName.toUpperCase()), charsToIgnore);
                        if (tempScore > area3Score) {
                            area3Score = tempScore;
                        }
                    }
                }
            }

            //TRY THE AREA 3 SHORT ONE
            if (area3Score != 1.0) {
                // The short area name 3 is tried next.
                String candSortTown = geoRecord.getAreaName3Short();
                if (candSortTown != null) {
                    candSortTown = candSortTown.toUpperCase(); //an example of what this looks like: BRIG-GLIS
                }
                double score = this.getStringScorer().scoreString(inputTown.toUpperCase(), candSortTown, charsToIgnore);
                if (score > area3Score) {
                    area3Score = score;
                } // End of update the highest score.  
            }


            if (area3Score != 1.0) {
                //now try the alternative candidate name if still not found
                if (candAltTown != null) {
                    //if still haven't found a match try looping through the alt names and and continue looking.
                    String[] tokens = candAltTown.split("/");
                    // Alternative names are compared as stored, without upper-casing.
                    for (int index = 0; index < tokens.length; index++) {
                        double score = this.getStringScorer().scoreString(tokens[index], inputTown, charsToIgnore);
                        if (score > area3Score) {
                            area3Score = score;
                        } // End of update the highest score.  
                    }
                }
            }
        }

        if ((inputTown != null) && (candTown != null)) {
            if (area3Score != 1.0) {
                StringBuffer candFullName = new StringBuffer();
                StringBuffer inputFullName = new StringBuffer();
                boolean foundInputAbbr = false;
                boolean foundCandAbbr = false;

                double score = 0.;
                if (foundCandAbbr || foundInputAbbr) {
                    score = this.getStringScorer().scoreString(candFullName.toString(), inputFullName.toString(),
                            charsToIgnore);
                    if (score > area3Score) {
                        area3Score = score;
                    } // End of update the highest score.  
                }
            }
        }

        // Alternative-language names are upper-cased, region-specific common words are removed,
        // and they are scored without charsToIgnore. The loop stops at the first perfect score.
        if (area3Score != 1.0) {
            //hasn't found an exact match yet so we'll loop through the alt town langauges
            String candidateAltTown = null;
            if (altLanguageName != null) {
                StringTokenizer tokens = new StringTokenizer(altLanguageName, "/");
                while (tokens.hasMoreTokens()) {

                    candidateAltTown = tokens.nextToken().toUpperCase();
                    if (candidateAltTown != null) {
                        //NOW WE REMOVE SOME COMMON WORDS THAT ARE REGION SPECIFIC

                        candidateAltTown = CHE_AddressTerm.removeCommonWords(candidateAltTown, false);
                        double score = this.getStringScorer().scoreString(candidateAltTown, inputTown);
                        if (score > area3Score) {
                            area3Score = score;
                            if (area3Score == 1.0) {
                                break;
                            }
                        } // End of update the highest score.  
                    }
                }
            }
        }

        setAreaName3Score(area3Score);

        /*
         When the input town has more words than the candidate town, the leading input words are scored
         against the candidate words and averaged over the input word count.
         */
        String candAreaName3 = candTown;
        String parsedAreaName3 = inputTown;

        // The word-by-word sum is divided by the input word count. With 4 exact candidate words
        // and 5 input words the score is 4/5 = 0.8, which is rejected because it must exceed 0.8.
        // With 5 of 6 it is 0.833, which is accepted.
        if ((area3Score != 1.) && (parsedAreaName3 != null) && (candAreaName3 != null)) {
            StringTokenizer parsedToker = new StringTokenizer(parsedAreaName3, " -", false);
            StringTokenizer candToker = new StringTokenizer(candAreaName3, " -", false);

            int parsedCount = parsedToker.countTokens();
            int candCount = candToker.countTokens();

            if (parsedCount > candCount) {
                double multiWordScore = 0.;

                for (int i = 0;
                        i < candCount;
                        i++) {
                    String tempCand = (String) candToker.nextElement();
                    String tempParsed = (String) parsedToker.nextElement();

                    multiWordScore += getStringScorer().scoreString(tempCand, tempParsed, charsToIgnore);
                }

                if (candCount > 0) {
                    multiWordScore /= (double) parsedCount;
                }

                if ((multiWordScore > area3Score) && (multiWordScore > 0.8)) {

                    // a full score is kept only if the remaining input words match area name 2
                    if (multiWordScore == 1.) {
                        StringBuffer buf = new StringBuffer();
                        // The leftover input words are joined with no separator before being
                        // scored against area name 2.
                        while (parsedToker.hasMoreTokens()) {
                            buf.append(parsedToker.nextToken());
                        }
                        if (buf.length() > 0) {
                            double regionScore = getStringScorer().scoreString(buf.toString(),
                                    this.getAreaName2(),
                                    charsToIgnore);
                            if (regionScore != 1.) {
                                multiWordScore = 0.95;
                            }
                        }
                    }
                    area3Score = multiWordScore;
                    setAreaName3Score(area3Score);
                }
            }
        }//End of computation of score when one or more TOKEN of PARSED AREA 
        //         NAME 3 is missing in that of CANDIDATE AREA NAME 3. 

        checkForeignLanguageAreaNameScores(inputAddress);

        setAreaName1Score(getStringScorer().scoreString(inputAddress.getAreaName1(), this.getAreaName1()));
        // An empty input area name 1 that scores 0 is treated as fully matched.
        if (CHE_AddressUtils.isEmpty(inputAddress.getAreaName1()) && (getAreaName1Score() == 0.0)) {
            setAreaName1Score(1.0);
        }
        // The area name 2 score is always set to 1 here.
        setAreaName2Score(1.0);

        // score the input town against the candidate's aliased locality
        String inputAreaName4 = inputAddress.getAreaName3();
        String candLocality = geoRecord.getAliasedLocality();
        this.setAreaName4Score(getStringScorer().scoreString(inputAreaName4, candLocality));

        scoreCountry(inputAddress);
    }

    /**
     * Orders candidates according to closeness to match.
     *
     * @param other The object to compare.
     * @return +ve integer, if this instance is greater than other object; -ve integer, if this instance is less than
     *         other object,0, if same.
     */
    public int compareTo(Object other) {
        // Ordering: close match first, then combined score, then area name 1 to 4, then country
        // score. A positive result ranks this candidate higher.
        InternalGeographicCandidate candidate1 = this;
        InternalGeographicCandidate candidate2 = (InternalGeographicCandidate) other;

        // first sorting criteria is whether it's a close match.
        if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch()) {
            if (candidate1.isCloseMatch()) {
                return 1;
            } else {
                return -1;
            }

        } // end if

        // second sorting criteria is the scores
        else {
            // compare combinedScores first 
            if (candidate1.getCombinedScore() > candidate2.getCombinedScore()) {
                return 1;
            } else if (candidate1.getCombinedScore() < candidate2.getCombinedScore()) {
                return -1;
            }

            // compare areaName1 first 
            if (candidate1.getAreaName1Score() > candidate2.getAreaName1Score()) {
                return 1;
            } else if (candidate1.getAreaName1Score() < candidate2.getAreaName1Score()) {
                return -1;
            }

            // compare areaName2 second 
            else if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score()) {
                return 1;
            } else if (candidate1.getAreaName2Score() < candidate2.getAreaName2Score()) {
                return -1;
            }

            // compare areaName3 third 
            else if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score()) {
                return 1;
            } else if (candidate1.getAreaName3Score() < candidate2.getAreaName3Score()) {
                return -1;
            }

            // compare areaName4 (locality) fourth
            else if (candidate1.getAreaName4Score() > candidate2.getAreaName4Score()) {
                return 1;
            } else if (candidate1.getAreaName4Score() < candidate2.getAreaName4Score()) {
                return -1;
            }

            //next compare country
            else if (candidate1.getCountryScore() > candidate2.getCountryScore()) {
                return 1;
            } else if (candidate1.getCountryScore() < candidate2.getCountryScore()) {
                return -1;
            }

            // next compare precision; precision 10 ranks first.
            else if ((candidate1.getPrecision() == 10) && (candidate2.getPrecision() != 10)) {
                return 1;
            } else if ((candidate1.getPrecision() != 10) && (candidate2.getPrecision() == 10)) {
                return -1;
            } else if (candidate1.getPrecision() > candidate2.getPrecision()) {
                // candidates with precision 11 without a locality score are penalized
                if ((candidate1.getPrecision() == 11) && (candidate1.getAreaName4Score() == 0.0)) {
                    return -1;
                }

                // candidate1 has higher precision than candidate2 - higher precision is higher rank
                return 1;
            } else if (candidate1.getPrecision() < candidate2.getPrecision()) {
                // candidate2 has higher precision than candidate1 - lower precision is lower rank
                // candidates with precision 11 without a locality score are penalized
                if ((candidate2.getPrecision() == 11) && (candidate2.getAreaName4Score() == 0.0)) {
                    return 1;
                }
                return -1;
            } else {
                return 0;
            }
        }
    }
}
