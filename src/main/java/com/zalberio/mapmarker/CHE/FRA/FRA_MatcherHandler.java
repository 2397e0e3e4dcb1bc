package com.zalberio.mapmarker.CHE.FRA;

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
 * Implementation of EMEA_MatcherHandler for French data
 * <p>
 *
 * This class is the implementation of EMEA_MatcherHandler
 * for french data. The scoring of the French address is
 * specific for French data.
 * <p>
 */

public final class FRA_MatcherHandler extends EMEA_MatcherHandler
{
    /** Creates a new instance of FRA_MatcherHandler */
    public FRA_MatcherHandler()
    {
        this.setComparator(new CHE_StreetMultipleSegmentComparator());
    }

    /**
     * Decides whether the candidate address is considered a close match.
     *
     * @param matchPrefs the MatchPreferences object holding user specified parameters.
     * @param candidate the Candidate address to be evaluated against the user's cutoff requirements.
     * @param matcherConstants a matcher constants object of the current matcher.
     */
    public void decideCloseMatch(IMatchPreferences matchPrefs, InternalCandidateAddress candidate,
                                    InternalMatcherConstants matcherConstants, ScoringAddress scoringAddress) throws MatcherException
    {
        // Address-point candidates with no house number in either the input or the candidate, and
        // none taken from a place match, are never close matches, whatever their scores.
        if(candidate instanceof CHE_InternalCandidateAddress && ((CHE_InternalCandidateAddress)candidate).isAPCandidate())
        {
            if (!candidate.isHouseNumberFromPlaceMatch() && StringUtilities.isEmpty(scoringAddress.getAddressNumber()) &&
                StringUtilities.isEmpty(candidate.getAddressNumber()))
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        // Check to see if SAC Limiting is specified
        if(((CHE_InternalMatchPreferences)matchPrefs).areSacsLimited())
        {
            // A rejection here returns without setting the close-match flag, so the candidate
            // keeps whatever flag it already had. The cast assumes CHE match preferences; any
            // other implementation throws ClassCastException.
            if(!CHE_MatcherUtils.acceptWithSacLimit(scoringAddress, candidate))
                return;
        }

        // Each exact-match option demands a field score of exactly 1, so any partial score,
        // however close, rejects the candidate. The checks run in this order and stop at the first
        // failure.
        if(matchPrefs.getExactMatchPostalCode1())
        {
            if(candidate.getPostCode1Score() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchPostalCode2())
        {
            if(candidate.getPostCode2Score() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchStreetNameFields())
        {
            // All five street-name component scores must be exactly 1 together.
            if(candidate.getMainAddressScore() != 1 || candidate.getPostAddressScore() != 1 ||
                candidate.getPreAddressScore() != 1 || candidate.getPreThoroughfareTypeScore() != 1 || candidate.getPostThoroughfareTypeScore() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchAddressNumber())
        {
            if(candidate.getAddressNumberScore() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchAreaName1())
        {
            if(candidate.getAreaName1Score() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchAreaName2())
        {
            if(candidate.getAreaName2Score() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchAreaName3())
        {
            if(candidate.getAreaName3Score() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        if(matchPrefs.getExactMatchAreaName4())
        {
            if(candidate.getAreaName4Score() != 1)
            {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }

        // Both cutoffs are inclusive, so a score equal to the cutoff passes. Only a candidate that
        // clears every check above and both cutoffs is flagged true.
        if(candidate.getCombinedAddressScore() < matcherConstants.getCloseMatchCutOff())
        {
            candidate.setCloseMatchFlag(false);
            return;
        }

        if(candidate.getCombinedAdditionalFieldScore() < matcherConstants.getAdditionalFieldsCutOff())
        {
            candidate.setCloseMatchFlag(false);
            return;
        }

        candidate.setCloseMatchFlag(true);
    }

    /**
     * Determines the maximum possible address score, based on whether the parsed address provides each
     * field.
     *
     * @param parsedAddress the scoring address string elements to be scored against.
     * @param matcherConstants a matcher constants object of the current matcher.
     */
    public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants matcherConstants)
    {
        // The maximum adds the matched weight for each street field the input supplies and the
        // blank weight for each it lacks. For example, with matched main 60, blank weight 5 for
        // the other four fields and blank additional 5, an input with only a main address gives 60
        // + 4*5 + 2*5 = 90.
        double maxScore = 0;
        FieldScores matchedConstants = matcherConstants.getMatched();
        FieldScores blankConstants = matcherConstants.getBlank();

        if(fieldExists(parsedAddress.getPreThoroughfareType()))
        {
            maxScore += matchedConstants.getPreThoroughfareType();
        }
        else
        {
            maxScore += blankConstants.getPreThoroughfareType();
        }

        if(fieldExists(parsedAddress.getPreAddress()))
        {
            maxScore += matchedConstants.getPreAddress();
        }
        else
        {
            maxScore += blankConstants.getPreAddress();
        }

        if(fieldExists(parsedAddress.getMainAddress()))
        {
            maxScore += matchedConstants.getMainAddress();
        }
        else
        {
            maxScore += blankConstants.getMainAddress();
        }

        if(fieldExists(parsedAddress.getPostThoroughfareType()))
        {
            maxScore += matchedConstants.getPostThoroughfareType();
        }
        else
        {
            maxScore += blankConstants.getPostThoroughfareType();
        }

        if(fieldExists(parsedAddress.getPostAddress()))
        {
            maxScore += matchedConstants.getPostAddress();
        }
        else
        {
            maxScore += blankConstants.getPostAddress();
        }

        // Additional fields always count at twice their blank weight, whether or not the input has
        // any.
        maxScore += blankConstants.getAdditionalFields() * 2;

        this.setMaximumAddressScore(maxScore);
    }

        /**
         * Calculates and stores the combined address score and the combined additional
         * field score for the candidate, then builds its input match score.
         *
         * @param candidate the candidate to be rules scored.
         * @param parsedAddress the scoring address elements to be scored against.
         * <p>
         * @param matcherConstants a matcher constants object of the current matcher.
         */
    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress parsedAddress, InternalMatcherConstants matcherConstants)
    {
        double score = 0;
        // Field scores must be computed first, because every rule below reads them from the
        // candidate.
        candidate.computeScores(parsedAddress, matcherConstants.getCharsToIgnore());
        FieldScores matchedConstants = matcherConstants.getMatched();
        FieldScores blankConstants = matcherConstants.getBlank();

        // Rule for first address number comparison
        if(fieldExists(parsedAddress.getAddressNumber()))
        {
            // The address number weight depends only on whether the input has a number.
            score += candidate.getAddressNumberScore() * matchedConstants.getAddressNumber();
        }
        else
        {
            score += candidate.getAddressNumberScore() * blankConstants.getAddressNumber();
        }

        // Rule for pre-address comparison
        if(fieldExists(parsedAddress.getPreAddress()) || fieldExists(candidate.getPreAddress()))
        {
            // For street fields the matched weight applies if either the input or the candidate
            // has the field; the blank weight applies only when both lack it.
            score += matchedConstants.getPreAddress() * candidate.getPreAddressScore();
        }
        else
        {
            score += blankConstants.getPreAddress() * candidate.getPreAddressScore();
        }

        // Rule for main-address comparison
        if(fieldExists(parsedAddress.getMainAddress()) || fieldExists(candidate.getMainAddress()))
        {
            score += matchedConstants.getMainAddress() * candidate.getMainAddressScore();
        }
        else
        {
             score += blankConstants.getMainAddress() * candidate.getMainAddressScore();
        }

        // Rule for post-address comparison
        if(fieldExists(parsedAddress.getPostAddress()) || fieldExists(candidate.getPostAddress()))
        {
            score += matchedConstants.getPostAddress() * candidate.getPostAddressScore();
        }
        else
        {
            score += blankConstants.getPostAddress() * candidate.getPostAddressScore();
        }

        // Rules for pre- and post- thoroughfare type comparison
        if(fieldExists(parsedAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType()))
        {
            score += matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        }
        else
        {
            score += blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        }

        // Both thoroughfare types use the matched weight when either side has the field, and
        // switch to the blank weight only when both lack it.
        if(fieldExists(parsedAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType()))
        {
            score += matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
        }
        else
        {
            score += blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
        }

        // Rule for additional fields comparison
        score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();

        // Calculate the combined address score
        candidate.setCombinedAddressScore(score / this.getMaximumAddressScore());
        // The address score above is divided by the value from computeMaximumAddressScore, which
        // must already have run for this input. Being double division, a zero maximum gives
        // infinity or NaN rather than an exception. The total is reset so that postal and area
        // fields form a separate score.
        score = 0;

        // Rule for postal code comparison.
        if(fieldExists(parsedAddress.getPostCode1()))
            score += matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
        else
            score += blankConstants.getPostalCode1() * candidate.getPostCode1Score();

        // Postal code and area weights depend only on the input side, unlike the street fields,
        // which also look at the candidate.
        if(fieldExists(parsedAddress.getPostCode2()))
            score += matchedConstants.getPostalCode2() * candidate.getPostCode2Score();
        else
            score += blankConstants.getPostalCode2() * candidate.getPostCode2Score();

        // Rules for territorial area comparison
        if(fieldExists(parsedAddress.getAreaName1()))
            score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
        else
            score += blankConstants.getAreaName1() * candidate.getAreaName1Score();

        if(fieldExists(parsedAddress.getAreaName2()))
            score += matchedConstants.getAreaName2() * candidate.getAreaName2Score();
        else
            score += blankConstants.getAreaName2() * candidate.getAreaName2Score();

        if(fieldExists(parsedAddress.getAreaName3()))
            score += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
        else
            score += blankConstants.getAreaName3() * candidate.getAreaName3Score();

        if(fieldExists(parsedAddress.getAreaName4()))
            score += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
        else
            score += blankConstants.getAreaName4() * candidate.getAreaName4Score();

        // This ratio is what decideCloseMatch compares with the additional-fields cutoff. The
        // divisor is not computed in this method.
        candidate.setCombinedAdditionalFieldScore(score / this.getMaximumAdditionalFieldScore());

        // Build the input match score for this candidate
        candidate.buildInputMatchScore(parsedAddress, matchedConstants);
    }

    /**
     * Checks two candidate addresses in order to see if they refer to the same place.
     *
     * @param firstCandidateAddress this address is the first of the two that we compare.
     * @param secondCandidateAddress this address is the second of the two that we compare.
     * @return True if the two addresses refer to the same place, otherwise false.
     */
    public boolean removeSecondCandidate(InternalCandidateAddress firstCandidateAddress, InternalCandidateAddress secondCandidateAddress)
    {
        // Two candidates count as the same place only if the first postcode and the third and
        // fourth area names match case-insensitively (two nulls match), and their place-name
        // scores are equal. Any difference keeps the second candidate.
        if(!stringEquals(firstCandidateAddress.getPostCode1(), (secondCandidateAddress.getPostCode1())))
        {
            return false;
        }

        if(!stringEquals(firstCandidateAddress.getAreaName3(), (secondCandidateAddress.getAreaName3())))
        {
            return false;
        }

        if(!stringEquals(firstCandidateAddress.getAreaName4(), (secondCandidateAddress.getAreaName4())))
        {
            return false;
        }

        // This is an exact double comparison, so scores that differ only by rounding still keep
        // both candidates.
        if(firstCandidateAddress.getPlaceNameScore() != secondCandidateAddress.getPlaceNameScore())
        {
            return false;
        }

        return true;
    }

    /**
     * Decides if two Strings are equal. This is a case-insensitive comparison.
     *
     * @param string1 the first String to be compared.
     * @param string2 the second String to be compared.
     * @return True if the two Strings are case-insensitively equal, otherwise false.
     */
    private boolean stringEquals(String string1, String string2)
    {
        // Two nulls are equal, a null never equals a non-null, and non-null strings compare
        // ignoring case.
        if(string1 == null && string2 == null)
            return true;

        if(string1 == null || string2 == null)
            return false;

        return string1.equalsIgnoreCase(string2);
    }

}
