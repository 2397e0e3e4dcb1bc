package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_MatcherHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * New Zealand matcher handler.
 *
 */

public final class NZL_MatcherHandler extends EMEA_MatcherHandler
{
    public NZL_MatcherHandler()
    {
        super();
        // Set after super() so that this comparator replaces any comparator the base constructor
        // installed.
        setComparator(new NZL_StreetMultipleSegmentComparator());
    }
    
    // -----------------BEGIN Scoring routines-----------------
    /**
     * This method computes the maximum address score in the matching process. The combined address score is
     * divided by this value to get a normalized score.
     * 
     * @param parsedAddress parsed input address
     * @param constants matcher constants
     */
    public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants)
    {
        // Each street field adds its matched weight when the input has it and its blank weight
        // when it does not. With main address and house number given and the other seven fields
        // empty, the total is matched(main) + matched(number) + blank weights of the other seven.
        double maximumAddressScore = 0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();
        if (fieldExists(parsedAddress.getAddressNumber()))
            maximumAddressScore += matchedConstants.getAddressNumber();
        else
            maximumAddressScore += blankConstants.getAddressNumber();

        if (fieldExists(parsedAddress.getPlaceName()))
            maximumAddressScore += matchedConstants.getPlaceName();
        else
            maximumAddressScore += blankConstants.getPlaceName();

        if (fieldExists(parsedAddress.getPreThoroughfareType()))
            maximumAddressScore += matchedConstants.getPreThoroughfareType();
        else
            maximumAddressScore += blankConstants.getPreThoroughfareType();

        if (fieldExists(parsedAddress.getPreAddress()))
            maximumAddressScore += matchedConstants.getPreAddress();
        else
            maximumAddressScore += blankConstants.getPreAddress();

        if (fieldExists(parsedAddress.getMainAddress()))
            maximumAddressScore += matchedConstants.getMainAddress();
        else
            maximumAddressScore += blankConstants.getMainAddress();

        if (fieldExists(parsedAddress.getPostAddress()))
            maximumAddressScore += matchedConstants.getPostAddress();
        else
            maximumAddressScore += blankConstants.getPostAddress();

        if (fieldExists(parsedAddress.getPostThoroughfareType()))
            maximumAddressScore += matchedConstants.getPostThoroughfareType();
        else
            maximumAddressScore += blankConstants.getPostThoroughfareType();

        if (fieldExists(parsedAddress.getPostDirectional()))
            maximumAddressScore += matchedConstants.getPostDirectional();
        else
            maximumAddressScore += blankConstants.getPostDirectional();

        if (fieldExists(parsedAddress.getPreDirectional()))
            maximumAddressScore += matchedConstants.getPreDirectional();
        else
            maximumAddressScore += blankConstants.getPreDirectional();
        
        // add match score for all additional fields
        if (parsedAddress.hasAdditionalFields())
        	maximumAddressScore += matchedConstants.getAdditionalFields() * parsedAddress.getAdditionalFields().size();

        // scoreCandidate divides by this value, so it must be computed for the same input first. A
        // zero maximum would make the combined score Infinity or NaN.
        setMaximumAddressScore(maximumAddressScore);

    }

    /**
     * This method scores a candidate address. In this method various scores for a candidate address are computed.
     * 
     * @param candidate candidate address
     * @param scoringAddress address being scored
     * @param constants matcher constants
     */
    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress,
            InternalMatcherConstants constants)
    {
    	// Every candidate handed to this handler must be an NZL_InternalCandidateAddress, or this
    	// cast throws ClassCastException.
    	NZL_InternalCandidateAddress nzlCandidate = (NZL_InternalCandidateAddress) candidate;
        double score = 0;
        
        // All the per-field scores read below come from this call, so it must run first.
        candidate.computeScores(scoringAddress, constants.getCharsToIgnore());
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();
        	
        double streetScore = 0;
        if (fieldExists(scoringAddress.getPlaceName()))
        {
            // With a place name but no main address in the input, the place name score takes the
            // main address weight, standing in for the street.
            if (!fieldExists(scoringAddress.getMainAddress()))
                score += candidate.getPlaceNameScore() * matchedConstants.getMainAddress();
            else
            {
                score += candidate.getPlaceNameScore() * matchedConstants.getPlaceName();
                // small penalty for an inexact place name when the house number matches exactly
                if (candidate.getPlaceNameScore() != 1 && candidate.getAddressNumberScore() == 1)
                    score -= (0.021);
            }
        } else
            score += candidate.getPlaceNameScore() * blankConstants.getPlaceName();
        
        // A field counts as blank only when both the input and the candidate lack it. If either
        // side has it, the matched weight applies to the candidate's score.
        if (!fieldExists(scoringAddress.getPreAddress()) && !fieldExists(candidate.getPreAddress()))
            score += blankConstants.getPreAddress() * candidate.getPreAddressScore();
        else
            score += matchedConstants.getPreAddress() * candidate.getPreAddressScore();
        
        if (!fieldExists(scoringAddress.getMainAddress()) && !fieldExists(candidate.getMainAddress()))
            score += blankConstants.getMainAddress() * candidate.getMainAddressScore();
        else
            score += matchedConstants.getMainAddress() * candidate.getMainAddressScore();
        
        if (!fieldExists(scoringAddress.getPostAddress()) && !fieldExists(candidate.getPostAddress()))
            score += blankConstants.getPostAddress() * candidate.getPostAddressScore();
        else
            score += matchedConstants.getPostAddress() * candidate.getPostAddressScore();
        
        if (!fieldExists(scoringAddress.getPreThoroughfareType()) && !fieldExists(candidate.getPreThoroughfareType()))
            score += blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        else
            score += matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        
        if (!fieldExists(scoringAddress.getPostThoroughfareType()) && !fieldExists(candidate.getPostThoroughfareType()))
            score += blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
        else
            score += matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();

        if (!fieldExists(scoringAddress.getPostDirectional()) && !fieldExists(candidate.getPostDirectional()))
            score += blankConstants.getPostDirectional() * candidate.getPostDirectionalScore();
        else
            score += matchedConstants.getPostDirectional() * candidate.getPostDirectionalScore();
        
        if (!fieldExists(scoringAddress.getPreDirectional()) && !fieldExists(candidate.getPreDirectional()))
            score += blankConstants.getPreDirectional() * candidate.getPreDirectionalScore();
        else
            score += matchedConstants.getPreDirectional() * candidate.getPreDirectionalScore();
        
        if (scoringAddress.hasAdditionalFields())
        	score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();
        
        // street score without the address number
        streetScore = score;
        ((NZL_InternalCandidateAddress) candidate).setFullStreetScore(streetScore);
        
        if (fieldExists(scoringAddress.getAddressNumber()))
        	score += candidate.getAddressNumberScore() * matchedConstants.getAddressNumber();
        else
            score += candidate.getAddressNumberScore() * blankConstants.getAddressNumber();
        
        candidate.setCombinedAddressScore(score/getMaximumAddressScore());
        
        // score is reused as the shared base of postcode 1 plus area name 1 for both area 3/4
        // variants. A field missing from the input adds its full blank weight, not scaled by the
        // candidate score.
        score = 0.0;
        
        if (fieldExists(scoringAddress.getPostCode1()))
            score += matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
        else
            score += blankConstants.getPostalCode1();

        if (fieldExists(scoringAddress.getAreaName1()))
            score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
        else
            score += blankConstants.getAreaName1();

        double standardArea34Score = score;
        
        if (fieldExists(scoringAddress.getAreaName3()))
            standardArea34Score += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
        else
            standardArea34Score += blankConstants.getAreaName3();

        if (fieldExists(scoringAddress.getAreaName4()))
        	standardArea34Score += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
        else
        	standardArea34Score += blankConstants.getAreaName4();
        
        // The swapped sum uses the swapped area scores. When the input fills only one of area 3
        // and area 4, the swapped score for the other slot is used. A missing input slot whose
        // swapped score is exactly 1 earns the matched weight instead of the blank one.
        double swappedArea34Score = score;
        // Area Name 3
        if (fieldExists(scoringAddress.getAreaName3()))
        {
            if (scoringAddress.getAreaName4() == null && scoringAddress.getAreaName3() != null)
                swappedArea34Score += matchedConstants.getAreaName3() * nzlCandidate.getSwappedAreaName4Score();
            else
            	swappedArea34Score += matchedConstants.getAreaName3() * nzlCandidate.getSwappedAreaName3Score();                

        } else
        	if (nzlCandidate.getSwappedAreaName3Score() == 1)
        		swappedArea34Score += matchedConstants.getAreaName3() * nzlCandidate.getSwappedAreaName3Score();
        	else
        		swappedArea34Score += blankConstants.getAreaName3();

        // Area Name 4
        if (!fieldExists(scoringAddress.getAreaName4()) && nzlCandidate.getSwappedAreaName4Score() != 1)
        	swappedArea34Score += blankConstants.getAreaName4();
        else
        {
            if (scoringAddress.getAreaName3() == null && scoringAddress.getAreaName4() != null)
                swappedArea34Score += matchedConstants.getAreaName4() * nzlCandidate.getSwappedAreaName3Score();
            else 
            	swappedArea34Score += matchedConstants.getAreaName4() * nzlCandidate.getSwappedAreaName4Score();
 
        }

        
        // Both sums are normalised by the same maximum, so they can be compared with each other
        // and with the cutoff.
        standardArea34Score  = standardArea34Score / getMaximumAdditionalFieldScore();
        swappedArea34Score = swappedArea34Score / getMaximumAdditionalFieldScore();
        
        //choose the best score
        if (standardArea34Score >= constants.getAdditionalFieldsCutOff() || swappedArea34Score < constants.getAdditionalFieldsCutOff())
        {
        	if (standardArea34Score > swappedArea34Score)
        	{
        		nzlCandidate.setCombinedAdditionalFieldScore(standardArea34Score);
        		nzlCandidate.setUsingSwappedArea34Score(false);
        	}
        	else
        	{
        		nzlCandidate.setCombinedAdditionalFieldScore(swappedArea34Score);
        		nzlCandidate.setUsingSwappedArea34Score(true);
        	}
        }
        else
        {
    		nzlCandidate.setCombinedAdditionalFieldScore(swappedArea34Score);
    		nzlCandidate.setUsingSwappedArea34Score(true);
        }
        
        // Built only after the combined street and area scores are stored.
        candidate.buildInputMatchScore(scoringAddress, matchedConstants);

    }

    /**
     * The aim of this function is to "softly" invalidate a close match , if it doesn't satisfy some of the search
     * criteria or has a low match score
     * 
     * @param preferences match preferences
     * @param candidate candidate address
     * @param matcherConstants matcher constants
     * @param scoringAddress address being scored
     */
    public void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate,
            InternalMatcherConstants matcherConstants, ScoringAddress scoringAddress)
    {
    	// An address point candidate whose house number does not come from a place match
    	// is never a close match when neither input nor candidate has a house number
    	if (candidate instanceof NZL_InternalCandidateAddress)
    		if (((NZL_InternalCandidateAddress) candidate).isNZLAddressPoint() &&
    			!candidate.isHouseNumberFromPlaceMatch() && 
    			StringUtilities.isEmpty(scoringAddress.getAddressNumber()) &&
                StringUtilities.isEmpty(candidate.getAddressNumber()))
    		{
    			candidate.setCloseMatchFlag(false);
    			return;
    		}
    	
        // if any of the required fields is specified in the search criteria but does not match,
        // or if the match score is too low, there's no place for a close match

    	// PostCode 1
    	if (preferences.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0)
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}
    	
    	// PostCode 2
    	if (preferences.getExactMatchPostalCode2() && candidate.getPostCode2Score() != 1.0)
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}

    	// all components of the street address except Placename should match 100%
    	if (preferences.getExactMatchStreetNameFields() &&
                (candidate.getMainAddressScore() != 1.0 || 
                candidate.getPreAddressScore() != 1.0 ||
                candidate.getPostAddressScore() != 1.0 ||
                candidate.getPreThoroughfareTypeScore() != 1.0 ||
                candidate.getPostThoroughfareTypeScore() != 1.0 ||
                candidate.getPreDirectionalScore() != 1.0 ||
                candidate.getPostDirectionalScore() != 1.0))
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}
    	// AddressNumber
    	if (preferences.getExactMatchAddressNumber() && candidate.getAddressNumberScore() != 1.0)
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}
    	// Area Name 1
    	if (preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0)
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}
    	// Area Name 2
    	if (preferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0)
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}
    	// Area Name 3 - complicated matter with swapping
    	if (preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0 &&
    		((NZL_InternalCandidateAddress) candidate).getSwappedAreaName3Score() != 1.0) 
    	{
    		if (scoringAddress.getAreaName4() == null && ((NZL_InternalCandidateAddress) candidate).getSwappedAreaName4Score() != 1.0)
    		{
                candidate.setCloseMatchFlag(false);
                return;
    		}
    		if (scoringAddress.getAreaName4() != null)
    		{
                candidate.setCloseMatchFlag(false);
                return;
    		}
    	}
    	// Area Name 4: also part of Area Name 3
    	if (preferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0 &&
    		((NZL_InternalCandidateAddress) candidate).getSwappedAreaName4Score() != 1.0)
    	{
    		if (scoringAddress.getAreaName3() == null && ((NZL_InternalCandidateAddress) candidate).getSwappedAreaName3Score() != 1.0)
    		{
                candidate.setCloseMatchFlag(false);
                return;
    		}
    		if (scoringAddress.getAreaName3() != null)
    		{
                candidate.setCloseMatchFlag(false);
                return;
    		}
    	}
        
        // Street Name fields score
        if (candidate.getCombinedAddressScore() < matcherConstants.getCloseMatchCutOff())
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        
        // AreaNames group mask decides which cutoff to use
        double additionalFieldsCutOff = matcherConstants.getAdditionalFieldsCutOff();
        // These tests compare with null directly rather than calling fieldExists.
        if (scoringAddress.getAreaName4() != null && scoringAddress.getAreaName3() != null && scoringAddress.getPostCode1() == null)
        	// We have all but postcode
        {
        	// With town and suburb given but no postcode, any exact area 3/4 score, direct or
        	// swapped, lowers the cutoff to a fixed 0.49.
        	if ((candidate.getAreaName3Score() == 1.0) || (candidate.getAreaName4Score() == 1.0) || 
        			((NZL_InternalCandidateAddress) candidate).getSwappedAreaName3Score() == 1.0 || 
        			((NZL_InternalCandidateAddress) candidate).getSwappedAreaName4Score() == 1.0)
        		additionalFieldsCutOff = 0.49;
        	else
        		additionalFieldsCutOff = ((NZL_InternalMatcherConstants) matcherConstants).getNoPostcodeExemptionCutOff();
        }
        else
        {
        	if (scoringAddress.getAreaName3() != null && scoringAddress.getPostCode1() != null && scoringAddress.getAreaName4() == null) // We have all but suburb
        		additionalFieldsCutOff = ((NZL_InternalMatcherConstants) matcherConstants).getNoSuburbExemptionCutOff();
        	else
        	{
        		if (scoringAddress.getAreaName4() != null && scoringAddress.getPostCode1() != null && scoringAddress.getAreaName3() == null) // We have all but town
        			additionalFieldsCutOff = ((NZL_InternalMatcherConstants) matcherConstants).getNoTownExemptionCutOff();
        		else
                	if (scoringAddress.getAreaName4() != null && scoringAddress.getPostCode1() != null && scoringAddress.getAreaName3() != null) // We have everything
                	{
                		// With everything given, a postcode score of exactly 0.0 uses the fixed
                		// 0.659 cutoff instead of the configured one.
                		if (candidate.getPostCode1Score() == 0.0)
                			additionalFieldsCutOff = 0.659;
                		else
                			additionalFieldsCutOff = ((NZL_InternalMatcherConstants) matcherConstants).getAllLocationsExemptionCutOff();
                	}
        	}
        }

    	if (candidate.getCombinedAdditionalFieldScore() < additionalFieldsCutOff)
    	{
            candidate.setCloseMatchFlag(false);
            return;
    	}
        
        
        // we haven't found anything bad, so here we go
        candidate.setCloseMatchFlag(true);
    }
    
    /**
     * Decides whether the second candidate duplicates the best one.
     * 
     * @param best best candidate address
     * @param other the other candidate address
     * @return true - if the second candidate must be removed, false - if not
     */
    public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other)
    {
        // the second candidate is removed only if postcode, area names 3 and 4 and place name score agree
    	if (!stringEquals(best.getPostCode1(), other.getPostCode1()))
    		return false;
    	if (!stringEquals(best.getAreaName4(), other.getAreaName4()))
    		return false;
    	if (!stringEquals(best.getAreaName3(), other.getAreaName3()))
    		return false;
    	// Exact double equality, so place name scores of 0.95 and 0.9500001 keep both candidates.
    	if (best.getPlaceNameScore() != other.getPlaceNameScore())
    		return false;
        
    	return true;
    }
        
    /**
     * This is a helper function to compare 2 strings ignoring case. Both are permitted to be NULL - two NULLs
     * are considered equal.
     *  
     * @param string1
     * @param string2
     * @return true is strings are equal
     */
    private boolean stringEquals(String string1, String string2)
    {
       	if (string1 == null && string2 == null)
    		return true;

    	if (string1 != null && string2 != null)
    		return string1.equalsIgnoreCase(string2);
    	
    	return false;
    }
       
}
