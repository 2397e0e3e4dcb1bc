/*
 * Decides whether a German candidate address counts as a close match and computes the scores that
 * decision reads. computeMaximumAddressScore sums field weights for the parsed input and stores
 * the total. scoreCandidate then divides a candidate's weighted street-field sum by that stored
 * total to get the combined address score, and divides the postal and area sum by the inherited
 * maximum additional-field score. decideCloseMatch compares those combined scores and the
 * individual field scores against the preferences and cutoffs. removeSecondCandidate decides
 * whether a second candidate repeats the best one in postcode, area names and place-name score.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.EMEA.EMEA_MatcherHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

public final class DEU_MatcherHandler extends EMEA_MatcherHandler
{
    public DEU_MatcherHandler()
    {
        // The DEU multiple-segment street comparator is set in the constructor, so it is in place
        // before any matching method of this handler runs.
        setComparator(new DEU_StreetMultipleSegmentComparator());
    }

    /**
     * Applies gates in a fixed order: the first gate that fails clears the close-match flag and
     * returns, so later gates are never reached; the flag is set to true only when every gate
     * passes.
     */
    @Override
    public void decideCloseMatch(IMatchPreferences preferences,
                                 InternalCandidateAddress candidate,
                                 InternalMatcherConstants constants,
                                 ScoringAddress scoringAddress)
    throws MatcherException
    {
        /*
           An address point candidate whose house number does not come from a place match
           is not a close match when neither the input nor the candidate has a house number.
        */

        if ( candidate instanceof DEU_InternalCandidateAddress && ( (DEU_InternalCandidateAddress) candidate).isAPCandidate() )
        {
            // Applies only to address point candidates whose house number is not taken from a
            // place match. For example, such a candidate with a blank number, scored against an
            // input with a blank number, is rejected before any preference is looked at.
            if ( !candidate.isHouseNumberFromPlaceMatch() )
            {
                if ( StringUtilities.isEmpty(scoringAddress.getAddressNumber()) && StringUtilities.isEmpty(candidate.getAddressNumber()) )
                {
                    candidate.setCloseMatchFlag(false);
                    return;
                }
            }
        }

        // The cast is unchecked, so from here on the candidate must be a
        // DEU_InternalCandidateAddress or a ClassCastException is thrown.
        DEU_InternalCandidateAddress deuCandidate = (DEU_InternalCandidateAddress) candidate;

        // An exact-match preference requires a field score of exactly 1.0, so a near match such as
        // 0.99 still fails this gate.
        if ( preferences.getExactMatchPostalCode1() && deuCandidate.getPostCode1Score() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        if ( preferences.getExactMatchPostalCode2() && deuCandidate.getPostCode2Score() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        // The additional parser fields score takes part only when the candidate counts the common
        // word; otherwise only the five street-name field scores must be exact.
        if ( preferences.getExactMatchStreetNameFields() && ( 
                (deuCandidate.getMainAddressScore() != 1.0)
                || (deuCandidate.getPostAddressScore() != 1.0)
                || (deuCandidate.getPreAddressScore() != 1.0)
                || (deuCandidate.getPreThoroughfareTypeScore() != 1.0)
                || (deuCandidate.getPostThoroughfareTypeScore() != 1.0)
                || ( deuCandidate.doesCountCommonWord() && deuCandidate.getAdditionalParserFieldsScore() != 1.0 ) 
                ))
            
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        // The exact house number test applies only to address point candidates or to inputs that
        // carry a number. A non-AP candidate scored against an input with a null number passes
        // this gate whatever its number score is.
        if ( preferences.getExactMatchAddressNumber() && 
                (deuCandidate.isAPCandidate() || scoringAddress.getAddressNumber() != null)
                && deuCandidate.getAddressNumberScore() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        // now some country specific stuff
        if ( preferences.getExactMatchAreaName1() && deuCandidate.getAreaName1Score() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        if ( preferences.getExactMatchAreaName2() && deuCandidate.getAreaName2Score() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        if ( preferences.getExactMatchAreaName3() && deuCandidate.getAreaName3Score() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        if ( preferences.getExactMatchAreaName4() && deuCandidate.getAreaName4Score() != 1.0 )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }
         
        // The combined address score is the normalised street score that scoreCandidate sets, so
        // it is compared directly with the configured close-match cutoff.
        if ( deuCandidate.getCombinedAddressScore() < constants.getCloseMatchCutOff() )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        // The configured cutoff is used unless the input shape below replaces it.
        double additionalFieldsCutoff = constants.getAdditionalFieldsCutOff();

        // The cutoff is replaced when the input gives postcode 1 but neither area name 3 nor area
        // name 4, and the main address is not an exact match. For example, with a main score of
        // 0.9 and a combined additional score of 0.86, the candidate passes against 0.858 even if
        // the configured cutoff is higher.
        if ( scoringAddress.getPostCode1() != null
                && scoringAddress.getAreaName3() == null
                && scoringAddress.getAreaName4() == null
                && deuCandidate.getMainAddressScore() != 1.0 )
        {
            // Fixed cutoff when only a postal code is given and the main address is not an exact match.
            additionalFieldsCutoff = 0.858;
        }


        if ( deuCandidate.getCombinedAdditionalFieldScore() < additionalFieldsCutoff )
        {
            deuCandidate.setCloseMatchFlag(false);
            return;
        }

        deuCandidate.setCloseMatchFlag(true);
    }
    

    /**
     * computes the maximum address score for an input.  That is the score
     * for an address for which every possible values was provided in the input
     * @param parsedAddress Address to compute the score from
     * @param constants contains the weightings for the fields
     */
    @Override
    public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants)
    {
        // The stored total is the divisor scoreCandidate uses for the combined address score, so
        // it must be computed for an input before its candidates are scored. Example weights: main
        // present (matched 0.5), post address absent (blank 0.1), other fields absent (blank 0.05
        // each), no place name, additional fields 0.2. The total is 0.5 + 0.1 + 3×0.05 + 0.2 =
        // 0.95.
        double maximumAddressScore = 0.0;

        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();


        if (fieldExists(parsedAddress.getPreThoroughfareType()) )
        {
            maximumAddressScore += matchedConstants.getPreThoroughfareType();
        }
        else
        {
            maximumAddressScore += blankConstants.getPreThoroughfareType();
        }

        if (fieldExists(parsedAddress.getPreAddress()) )
        {
            maximumAddressScore += matchedConstants.getPreAddress();
        }
        else
        {
            maximumAddressScore += blankConstants.getPreAddress();
        }

        if (fieldExists(parsedAddress.getMainAddress()) )
        {
            maximumAddressScore += matchedConstants.getMainAddress();
        }
        else
        {
            maximumAddressScore += blankConstants.getMainAddress();
        }

        if (fieldExists(parsedAddress.getPostAddress()) )
        {
            maximumAddressScore += matchedConstants.getPostAddress();
        }
        else
        {
            maximumAddressScore += blankConstants.getPostAddress();
        }

        if (fieldExists(parsedAddress.getPostThoroughfareType()) )
        {
            maximumAddressScore += matchedConstants.getPostThoroughfareType();
        }
        else
        {
            maximumAddressScore += blankConstants.getPostThoroughfareType();
        }

        // A place name scores only against an input place name, so only then does its weight count.
        if (fieldExists(parsedAddress.getPlaceName()) )
        {
            maximumAddressScore += matchedConstants.getPlaceName();
        }

        // Get the additional fields weighting.
        //
        maximumAddressScore += matchedConstants.getAdditionalFields();

        // Stored on the handler rather than returned, so scoreCandidate reads it back through
        // getMaximumAddressScore.
        setMaximumAddressScore(maximumAddressScore);
    }


    /**
     * @param candidate The InternalCandidateAddress to score
     * @param parsedAddress The parsed input address to compare the candidate to.
     * @param constants Used for the scoring constants.
     */
    @Override
    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress parsedAddress,
                               InternalMatcherConstants constants)
    {

        // Compute the individual field scores
        double score = 0;

        // computeScores fills the per-field scores that every getter below reads, so it has to run
        // before any weighting.
        candidate.computeScores( parsedAddress, constants.getCharsToIgnore() );

        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // A street field takes the matched weight when either the input or the candidate has it,
        // and the blank weight only when both lack it.
        if (fieldExists(parsedAddress.getPreAddress()) || fieldExists(candidate.getPreAddress() ) )
        {
            score += matchedConstants.getPreAddress() * candidate.getPreAddressScore();
        }
        else
        {
            score += blankConstants.getPreAddress() * candidate.getPreAddressScore();
        }

        if (fieldExists(parsedAddress.getMainAddress()) || fieldExists(candidate.getMainAddress() ) )
        {
            score += matchedConstants.getMainAddress() * candidate.getMainAddressScore();
        }
        else
        {
            score += blankConstants.getMainAddress() * candidate.getMainAddressScore();
        }

        if (fieldExists(parsedAddress.getPostAddress()) || fieldExists(candidate.getPostAddress() ) )
        {
            score += matchedConstants.getPostAddress() * candidate.getPostAddressScore();
        }
        else
        {
            score += blankConstants.getPostAddress() * candidate.getPostAddressScore();
        }

        if (fieldExists(parsedAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType() ) )
        {
            score += matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        }
        else
        {
            score += blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        }

        if (fieldExists(parsedAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType() ) )
        {
            score += matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
        }
        else
        {
            score += blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
        }
        
        // the place name is scored with the street field weightings
        if (fieldExists(parsedAddress.getPlaceName()) || fieldExists(candidate.getPlaceName() ) )
        {
            score += matchedConstants.getPlaceName() * candidate.getPlaceNameScore();
        }
        else
        {
            score += blankConstants.getPlaceName() * candidate.getPlaceNameScore();
        }
         

        // The additional fields always get the matched weight, the same as in
        // computeMaximumAddressScore.
        score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();


        // Normalises by the stored maximum. For example, a weighted sum of 0.76 against a maximum
        // of 0.95 gives 0.8.
        candidate.setCombinedAddressScore( score / getMaximumAddressScore() );


        // The accumulator is reset so the postal and area fields form a second, separate combined
        // score.
        score = 0;


        // Unlike the street fields, the postal and area weights depend only on whether the input
        // has the field, not on the candidate.
        if (fieldExists(parsedAddress.getPostCode1()) )
        {
            score += matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
        }
        else
        {
            score += blankConstants.getPostalCode1() * candidate.getPostCode1Score();
        }

        if (fieldExists(parsedAddress.getPostCode2()) )
        {
            score += matchedConstants.getPostalCode2() * candidate.getPostCode2Score();
        }
        else
        {
            score += blankConstants.getPostalCode2() * candidate.getPostCode2Score();
        }

        if (fieldExists(parsedAddress.getAreaName1()) )
        {
            score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
        }
        else
        {
            score += blankConstants.getAreaName1() * candidate.getAreaName1Score();
        }

        if (fieldExists(parsedAddress.getAreaName2()) )
        {
            score += matchedConstants.getAreaName2() * candidate.getAreaName2Score();
        }
        else
        {
            score += blankConstants.getAreaName2() * candidate.getAreaName2Score();
        }

        if (fieldExists(parsedAddress.getAreaName3()) )
        {
            score += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
        }
        else
        {
            score += blankConstants.getAreaName3() * candidate.getAreaName3Score();
        }

        if (fieldExists(parsedAddress.getAreaName4()) )
        {
            score += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
        }
        else
        {
            score += blankConstants.getAreaName4() * candidate.getAreaName4Score();
        }

        // The divisor is the inherited maximum additional-field score; decideCloseMatch compares
        // this ratio with the additional-fields cutoff.
        candidate.setCombinedAdditionalFieldScore( score / this.getMaximumAdditionalFieldScore() );

        // Runs last, after both combined scores have been set.
        candidate.buildInputMatchScore(parsedAddress, matchedConstants);
    }

    /**
     * Test to see whether two candidate addresses can be regarded as equivalent.
     * @param bestCandidate The best candidate for the match
     * @param testCandidate The candidate being compared to the best one
     */
    @Override
    public boolean removeSecondCandidate(InternalCandidateAddress bestCandidate, InternalCandidateAddress testCandidate)
    {
            // The candidates are treated as equivalent only if postcode 1 and area names 3, 4, 2
            // and 1 agree without regard to case, and their place-name scores are equal; the first
            // difference returns false.
            if ( !stringEquals(bestCandidate.getPostCode1() ,   testCandidate.getPostCode1() ) ) return false;
            if ( !stringEquals(bestCandidate.getAreaName3() ,   testCandidate.getAreaName3() ) ) return false;
            if ( !stringEquals(bestCandidate.getAreaName4() ,   testCandidate.getAreaName4() ) ) return false;
            // Place-name scores are compared as exact doubles, so 0.9 and 0.90001 count as
            // different.
            if ( bestCandidate.getPlaceNameScore() != testCandidate.getPlaceNameScore()) return false;
            if ( !stringEquals(bestCandidate.getAreaName2() ,   testCandidate.getAreaName2() ) ) return false;
            if ( !stringEquals(bestCandidate.getAreaName1() ,   testCandidate.getAreaName1() ) ) return false;
            

            return true;
    }
    
    private boolean stringEquals(String s1, String s2)
    {
            // Two nulls count as equal and one null against a value counts as unequal; otherwise
            // the comparison ignores case, so "Berlin" equals "BERLIN".
            if(s1 == null && s2 == null) return true;

            if( (s1 != null && s2 == null) || (s1 == null && s2 != null)) return false;

            return s1.equalsIgnoreCase(s2);

    }
  
}
