package com.zalberio.mapmarker.CHE.ITA;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_StreetMultipleSegmentComparator;
import com.zalberio.mapmarker.CHE.matcher.CHE_InternalMatchPreferences;
import com.zalberio.mapmarker.CHE.matcher.CHE_MatcherUtils;
import com.zalberio.mapmarker.EMEA.EMEA_MatcherHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Handles the matcher processing of ITA (Italy) addresses.
 */
public final class ITA_MatcherHandler extends EMEA_MatcherHandler {

    /**
     * Street candidates are compared with the CHE multi-segment comparator, not the EMEA default.
     */
    public ITA_MatcherHandler() {
        super.setComparator(new CHE_StreetMultipleSegmentComparator());
    }
    /**
     * Determines if the composite score and the individual field scores satisfy their respective cut offs
     * and therefore if candidate is a "close" match.
     * @param preferences the internal match preferences derived from the user match preferences
     * @param candidate the candidate address
     * @param constants the internal matcher constants containing the cut offs
     * @param scoringAddress the address used to score candidates
     * @throws MatcherException for an invalid address
     */
    @Override
    public void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate, InternalMatcherConstants constants,
            ScoringAddress scoringAddress) throws MatcherException {

        // an AP candidate that was not scored by a house number from a place match, where neither the input
        // nor the candidate has an address number, is not a close match
        if(candidate instanceof CHE_InternalCandidateAddress &&
           ((CHE_InternalCandidateAddress)candidate).isAPCandidate() &&
           !candidate.isHouseNumberFromPlaceMatch() &&
           StringUtilities.isEmpty(scoringAddress.getAddressNumber()) &&
           StringUtilities.isEmpty(candidate.getAddressNumber())) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        //filter by SAC limits
        if(((CHE_InternalMatchPreferences)preferences).areSacsLimited() &&
                !CHE_MatcherUtils.acceptWithSacLimit(scoringAddress, candidate)) {
            return;
        }
        //filter by PC limits
        else if (preferences.getExactMatchPostalCode1() && (candidate.getPostCode1Score() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        }
        else if (preferences.getExactMatchPostalCode2() && (candidate.getPostCode2Score() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        }
        else  if (preferences.getExactMatchStreetNameFields() && ((candidate.getMainAddressScore() != 1.0) ||
                (candidate.getPostAddressScore() != 1.0) || (candidate.getPreAddressScore() != 1.0) ||
                (candidate.getGenericField3Score() != 1.0) || (candidate.getPreThoroughfareTypeScore() != 1.0) || (candidate.getPostThoroughfareTypeScore() != 1.0))) {
            candidate.setCloseMatchFlag(false);
        }
        else if (preferences.getExactMatchAddressNumber() && (candidate.getAddressNumberScore() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        }
        else if (preferences.getExactMatchAreaName1() && (candidate.getAreaName1Score() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        } else if (preferences.getExactMatchAreaName2() && (candidate.getAreaName2Score() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        } else if (preferences.getExactMatchAreaName3() && (candidate.getAreaName3Score() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        } else if (preferences.getExactMatchAreaName4() && (candidate.getAreaName4Score() != 1.0) ) {
            candidate.setCloseMatchFlag(false);
        }
        //filter by match accuracy score and additional fields score
        else if (candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff()) {
            candidate.setCloseMatchFlag(false);
        }
        else if (candidate.getCombinedAdditionalFieldScore() < constants.getAdditionalFieldsCutOff()) {
            candidate.setCloseMatchFlag(false);
        }
        else {
            candidate.setCloseMatchFlag(true);
        }

    }

    /**
     * Computes the maximum address score that can be returned for this address depending on how many address fields were in the
     * original address input.
     * @param parsedAddress the parsed input address
     * @param constants the internal matcher constants containing the field scores
     *
     */
    @Override
    public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants) {
        double maxScore = 0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        if (fieldExists(parsedAddress.getPreThoroughfareType())) {
            maxScore += matchedConstants.getPreThoroughfareType();
        } else {
            maxScore += blankConstants.getPreThoroughfareType() ;
        }
        if (fieldExists(parsedAddress.getPreAddress())) {
            maxScore += matchedConstants.getPreAddress();
        } else {
            maxScore += blankConstants.getPreAddress();
        }
        if (fieldExists(parsedAddress.getMainAddress())) {
            maxScore += matchedConstants.getMainAddress();
        } else {
            maxScore += blankConstants.getMainAddress();
        }
        if (fieldExists(parsedAddress.getPostThoroughfareType())) {
            maxScore += matchedConstants.getPostThoroughfareType();
        } else {
            maxScore += blankConstants.getPostThoroughfareType();
        }

        if (fieldExists(parsedAddress.getPostAddress())) {
            maxScore += matchedConstants.getPostAddress();
        } else {
            maxScore += blankConstants.getPostAddress();
        }
        //the additional fields are counted twice in the maximum address score
        maxScore += (2 * matchedConstants.getAdditionalFields());

        setMaximumAddressScore(maxScore);
    }
    /**
     * Computes the weighted address score and the weighted additional fields score
     * @param candidate the candidate address
     * @param parsedAddress the parsed input address
     * @param constants the internal matcher constants
     * 
     */
    @Override
    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress parsedAddress, InternalMatcherConstants constants) {
        //calculate the accuracy score

        double score = 0.0;
        // The per-field scores must be computed before they are weighted below.
        candidate.computeScores(parsedAddress, constants.getCharsToIgnore());
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();
        
        // Pre address picks its weight from the input alone. The fields below use the matched
        // weight when either the input or the candidate has the value.
        if (fieldExists(parsedAddress.getPreAddress())) {
            score += (matchedConstants.getPreAddress() * candidate.getPreAddressScore());
        } else {
            score += (blankConstants.getPreAddress() * candidate.getPreAddressScore());
        }
        
        if (fieldExists(parsedAddress.getMainAddress()) || fieldExists(candidate.getMainAddress())) {
            //if the candidate main address is not-null then use matched score
            score += (matchedConstants.getMainAddress() * candidate.getMainAddressScore());
        } else {
            score += (blankConstants.getMainAddress() * candidate.getMainAddressScore());
        }

        if (fieldExists(parsedAddress.getPostAddress()) || fieldExists(candidate.getPostAddress())) {
            //if the candidate post address is not-null then use matched score
            score += (matchedConstants.getPostAddress() * candidate.getPostAddressScore());
        } else {
            score += (blankConstants.getPostAddress() * candidate.getPostAddressScore());
        }
        if (fieldExists(parsedAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType())) {
            //if the candidate pre thoroughfare type is not-null then use matched score
            score += (matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());
        } else {
            score += (blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());
        }

        if (fieldExists(parsedAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType())) {
            //if the candidate post thoroughfare type is not-null then use matched score
            score += (matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());
        } else {
            score += (blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());
        }
        score += (matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore());
        // Normalize to the user selected cutoff score
        candidate.setCombinedAddressScore(score / getMaximumAddressScore());

        /*Calculate the additional field score*/
        //the postcode is considered one of the additional fields
        score = 0;
        // Postcode 1 and area names 1 to 3 make up the additional score, each weighted as matched
        // or blank by the input.
        if (fieldExists(parsedAddress.getPostCode1())) {
            score += (matchedConstants.getPostalCode1() * candidate.getPostCode1Score());
        } else {
            score += (blankConstants.getPostalCode1() * candidate.getPostCode1Score());
        }

        if (fieldExists(parsedAddress.getAreaName1())) {
            score += (matchedConstants.getAreaName1() * candidate.getAreaName1Score());
        } else {
            score += (blankConstants.getAreaName1() * candidate.getAreaName1Score());
        }
        if (fieldExists(parsedAddress.getAreaName2())) {
            score += (matchedConstants.getAreaName2() * candidate.getAreaName2Score());
        } else {
            score += (blankConstants.getAreaName2() * candidate.getAreaName2Score());
        }
        if (fieldExists(parsedAddress.getAreaName3())) {
            score += (matchedConstants.getAreaName3() * candidate.getAreaName3Score());
        } else {
            score += (blankConstants.getAreaName3() * candidate.getAreaName3Score());
        }

        // Normalize to the user selected cutoff score
        candidate.setCombinedAdditionalFieldScore(score / getMaximumAdditionalFieldScore());

        // call up the field match algorithm
        candidate.buildInputMatchScore(parsedAddress, matchedConstants);

    }

    /**
     * Computes the maximum additional field score.
     * @param parsedAddress the parsed address
     * @param constants the internal matcher constants
     *
     */
    @Override
    public void computeMaximumAdditionalFieldScore(Address parsedAddress, InternalMatcherConstants constants) {
        double maxScore = 0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        if (fieldExists(parsedAddress.getAreaName1())) {
            maxScore += matchedConstants.getAreaName1();
        } else {
            maxScore += blankConstants.getAreaName1();
        }
        if (fieldExists(parsedAddress.getAreaName2())) {
            maxScore += matchedConstants.getAreaName2();
        } else {
            maxScore += blankConstants.getAreaName2();
        }
        if (fieldExists(parsedAddress.getAreaName3())) {
            maxScore += matchedConstants.getAreaName3();
        } else {
            maxScore += blankConstants.getAreaName3();
        }
        //the postcode is considered one of the additional fields
        if (fieldExists(parsedAddress.getPostCode1())) {
            maxScore += matchedConstants.getPostalCode1();
        } else {
            maxScore += blankConstants.getPostalCode1();
        }

        super.setMaximumAdditionalFieldScore(maxScore);
    }
    
    /**
     * Returns true, meaning the second candidate is dropped, only when postcode 1, area names 3
     * and 4 are equal ignoring case and the place name scores are exactly equal. Two nulls count
     * as equal.
     */
    @Override
    public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other) {
        if(!stringEquals(best.getPostCode1(), other.getPostCode1())) {
            return false;
        }
        if(!stringEquals(best.getAreaName3(), other.getAreaName3())) {
            return false;
        }
        if(!stringEquals(best.getAreaName4(), other.getAreaName4())) {
            return false;
        }
        if(best.getPlaceNameScore() != other.getPlaceNameScore()) {
            return false;
        }
        
        return true;
    }
    
    /**
     * A null-safe comparison that ignores case. Null equals only null.
     */
    private boolean stringEquals(String string1, String string2) {
        if(string1 == null && string2 == null) {
            return true;
        }
        if(string1 != null && string2 != null) {
            return string1.equalsIgnoreCase(string2);
        }
        return false;
    }

}
