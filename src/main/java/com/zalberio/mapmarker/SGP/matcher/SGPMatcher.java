/*
 * Geocode matching for the "SGP" data set, built on the base matcher, which it extends with its
 * own field, range and address scoring. Range scoring adds a place-name score by comparing the
 * input street name with each range's place name. A perfect place-name match, or a probable
 * address number found in the input, yields a synthetic address-number match.
 * calculateCombinedRangeScore turns range-level field scores into a weighted average stored on the
 * range. calculateCombinedAddressScore then blends postal, street and first-range scores.
 * calculateCloseMatch reads the combined score that calculateCombinedAddressScore stores, so that
 * method must run first.
 */
package com.zalberio.mapmarker.SGP.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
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
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Matcher implementation for SGP.
 */
public class SGPMatcher extends CGGEMatcher1 implements ICGGEMatcher {
	
	/**
	 * Returns true when any search word of the address has the given word type; a null word list
	 * gives false.
	 */
	private boolean containsFieldSearchWords(InternalScoringAddress addr, FieldType type) {
		boolean found = false;
		List<AddressWord> searchWords = addr.getSearchWords();
		if(searchWords != null) {
			Iterator<AddressWord> it = searchWords.iterator();
			while(it.hasNext()) {
				if(type == it.next().m_wordType) {
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Weighted average of the included parts: score = sum(weight * part score) / sum(weights).
	 * Example with postal weight 1, street 2, range 1 and scores 0, 0.9, 0.8: with postal excluded
	 * the result is (1.8+0.8)/3 ≈ 0.867, and with postal included it is 2.6/4 = 0.65.
	 */
	@Override
	public double calculateCombinedAddressScore(InternalScoringAddress scoringAddr, MatchingOptions matchOptions) {

        // Calculate scorePossible
        double scorePossible = 0.0;
        double score = 0.0;
        double postScore = scoringAddr.getCombinedPostalScore();
        double streetScore = scoringAddr.getCombinedStreetScore();
        boolean includePostalScore = true;
        boolean includeStreetScore = true;
        // Parts below 0.001 count as zero; only then may a side's weight be left out of the
        // average.
        if (postScore < 0.001 || streetScore < 0.001) {
            // Postal weight is dropped only when no postal-level field had input, no post code
            // search words exist, and the street (or, without street words, the first range's
            // building place name) passes acceptScore.
            if (postScore < 0.001 && !hasScorablePostFields(scoringAddr) && 
            		!containsFieldSearchWords(scoringAddr, FieldType.POST_CODE_EX_FIELD_TYPE)) {
            	// There are no non-empty postal fields
            	if(containsFieldSearchWords(scoringAddr, FieldType.STREET_NAME_FIELD_TYPE)) {
            		// There is a street
            		FieldScore streetFieldScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
            		if(streetFieldScore != null) {
            			if(acceptScore(streetFieldScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions)) {
            				// Dont count postal score as the street is accepted
            				includePostalScore = false;
            			}
            		}
            	}
            	else if(containsFieldSearchWords(scoringAddr, FieldType.RANGE_PLACE_NAME_FIELD_TYPE)){
            		if(scoringAddr.getRangeCount() > 0) {
            			InternalScoringRange range = scoringAddr.getRangeAt(0);
            			FieldScore buildingScore = range.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
            			if(buildingScore != null) {
                			// The building's place-name score is judged with the street name
                			// field's acceptance rules.
                			if(acceptScore(buildingScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions)) {
                				// Dont count postal score as the building is accepted
                				includePostalScore = false;
                			}
            			}
            		}
            	}
            }
            // Mirror of the postal case: street weight is dropped when there are no street search
            // words and either the post code or the first range's building place name is accepted.
            if (streetScore < 0.001 && !containsFieldSearchWords(scoringAddr, FieldType.STREET_NAME_FIELD_TYPE)) {
            	if(containsFieldSearchWords(scoringAddr, FieldType.POST_CODE_EX_FIELD_TYPE)) {
            		// There is a post code
            		FieldScore pcFieldScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
            		if(pcFieldScore != null) {
            			if(acceptScore(pcFieldScore, FieldType.POST_CODE_FIELD_TYPE, matchOptions)) {
            				// Dont count street score as the postal code is accepted
            				includeStreetScore = false;
            			}
            		}
            	}
            	else if(containsFieldSearchWords(scoringAddr, FieldType.RANGE_PLACE_NAME_FIELD_TYPE)){
            		if(scoringAddr.getRangeCount() > 0) {
            			InternalScoringRange range = scoringAddr.getRangeAt(0);
            			FieldScore buildingScore = range.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
            			if(buildingScore != null) {
                			if(acceptScore(buildingScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions)) {
                				// Dont count street score as the building is accepted
                				includeStreetScore = false;
                			}
            			}
            		}
            	}
            }
        }
        if (includePostalScore) {
            double postalWeight = matchOptions.getPostAddressWeight();
            scorePossible += postalWeight;
            score += postalWeight * postScore;	// Note that if there is no post score we want postalWeight to always be counted in scorePossible
        }
        if (includeStreetScore) {
            double streetWeight = matchOptions.getStreetAddressWeight();
            scorePossible += streetWeight;
            score += streetWeight * streetScore; 
        }
        // Only the first range contributes, using the combined score that
        // calculateCombinedRangeScore stored on it.
        if (scoringAddr.getRangeCount() > 0) {
            double rangeWeight = matchOptions.getRangeAddressWeight();
            scorePossible += rangeWeight;
            score += scoringAddr.getRangeAt(0).getCombinedScore() * rangeWeight;
        }
        
        // Divide total score by scorePossible
        if (scorePossible > 0.0){
            score /= scorePossible;
        }
        // Stored on the address so that calculateCloseMatch can compare it against the cutoff.
        scoringAddr.setCombinedScore(score);

        return score;
	}
	
	/**
     * Checks for close match.
     *
     * @param scoringAddr the scoring address
     * @param parsedAddr the input parsed address
     * @param options the geocode options
     * @param matchOptions the match options
     * @return true, if successful
     * @throws CGGEInternalException the cGGE internal exception
     */
    @Override
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, 
    		GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException{
		// A close match needs both the must-match constraints to pass and a combined score at or
		// above the cutoff; the result is also stored on the address.
		boolean closeMatch = false;
		if(passMustMatchContraints(scoringAddr, matchOptions)) {
			// Check combined score
			closeMatch = scoringAddr.getCombinedScore() >= matchOptions.getCloseMatchCutoff();
		}
		scoringAddr.setCloseMatch(closeMatch);

		return closeMatch;

	}
	
	/**
	 * True when any field score at the postal level had its input field present; a null map gives
	 * false.
	 */
	private boolean hasScorablePostFields(InternalScoringAddress scoringAddr) {
		boolean scorablePostFields = false;
		Map<FieldType,FieldScore> scores = scoringAddr.getFieldScores();
		if (scores != null) {
			
            Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator();
            while(it.hasNext()) {
            	Map.Entry<FieldType, FieldScore> scoreEn = it.next();
                FieldType type = scoreEn.getKey();
                
                if (type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
                	FieldScore score = scoreEn.getValue();
                	if (score.m_inputFieldPresent) {
                		scorablePostFields = true;
                		break;
                	}
                }
            }
		}
		return scorablePostFields;
	}

	@Override
	protected FieldScore  scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores, MatchingOptions matchingOptions, ICGGEScorer scorer) {
	
		// The base post code score is computed first and then adjusted in place.
		FieldScore pcScore = super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);
		
		boolean ismustMatchPC = matchingOptions.getGeocodeOptions().getGeocodeConstraints().isMustMatchPostalCode();
		if(ismustMatchPC) {
			// A perfect score on differing post code text is lowered so it no longer counts as matched
			ICGGEParser parser = CGGEHandler.getInstance(getDataSetInfo(), "SGP", null).getParser();
			String inputPostcode = parser.reconstructFieldValue(pcScore.m_inputWords);
			String candPostcode = parser.reconstructFieldValue(pcScore.m_candWords);
			// Only an exact 1.0 on differing texts is lowered to 0.98 and unmatched; lower scores,
			// and an empty input text, are left as they are.
			if(!StringUtilities.isEmpty(inputPostcode) && !inputPostcode.equals(candPostcode) && pcScore.m_value == 1.0) {
				pcScore.m_value = 0.98;
				pcScore.m_matched = false;
			}
		}
		
		return pcScore;
	}
	
	/**
	 * Weighted average of range-level fields plus the address number. Example with weights 2 and
	 * 1: field A at 0.9 is accepted and field B at 0.5 has input, giving 1.8/3 = 0.6.
	 */
	@Override
	protected void calculateCombinedRangeScore(InternalScoringRange scoringRange, ParsedAddress parsedAddr, MatchingOptions matchingOptions) {
		
		double rangeScore  =  0.0;
        double scorePossible = 0.0;
      
        Map<FieldType,FieldScore> fieldMap = scoringRange.getFieldScores();
		if (fieldMap != null && fieldMap.size() > 0) {
            Iterator<Map.Entry<FieldType, FieldScore>> it = fieldMap.entrySet().iterator();
            while(it.hasNext()) {
            	Map.Entry<FieldType, FieldScore> entry = it.next();
            	FieldType type = entry.getKey();
            	FieldScore fieldScore = entry.getValue();
            	// Address number is skipped here and weighted below; fields of other levels and
            	// zero-weight fields never count.
            	if(fieldScore != null && type.getLevel() == FieldType.FieldLevel.LEVEL_RANGE && type != FieldType.ADDRESS_NUMBER_FIELD_TYPE) {			
            		double fieldWeight =  matchingOptions.getFieldWeight(type);
            		if(fieldWeight>0) {
            			boolean acceptScore = acceptRangeScore(fieldScore);
            			boolean hasSeparateInput = hasSeparateRangeInput(parsedAddr, type);
            			// Weight is counted when the score is accepted, input was given, or a
            			// separate range input exists, but only accepted scores add value. A
            			// present but poor field therefore lowers the average.
            			if (acceptScore || inputFieldPresent(fieldScore) || hasSeparateInput) {
            				scorePossible += fieldWeight;
            				if (acceptScore) {
            					rangeScore += fieldScore.m_value * fieldWeight;
            				}
            			}
            			else if(fieldScore != null && fieldScore.m_candidateFieldPresent && !matchingOptions.isOptionalField(type)) {
            				scorePossible += fieldWeight*0.01;
            			}
            		}
            	}
            }
		}
		// Address number is scored separately when it was given in the input
		AddressNumberScore addrScore = (AddressNumberScore)scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		double addrNumWeight = matchingOptions.getFieldWeight(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		if (addrScore != null && addrScore.m_inputFieldPresent && addrNumWeight>0) {
			scorePossible += addrNumWeight;
			// calculateAndSetScoreValue both returns the value and stores it on the score.
			rangeScore += addrScore.calculateAndSetScoreValue(matchingOptions) * addrNumWeight;
		}
		
		if (scorePossible > 0.0){
        	scoringRange.setCombinedScore(rangeScore/scorePossible);
        }
		else{
			scoringRange.setCombinedScore(0.0);
		}
		
	}
	
	/**
	 * Acceptance is strictly above 0.75, so exactly 0.75 is rejected; null is rejected.
	 */
	private boolean acceptRangeScore(FieldScore fieldScore) {
		boolean accept = false;
		if(fieldScore != null && fieldScore.m_value > 0.75){
			accept = true;
		}

		return accept;
	}
	

	
	@Override
	protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
		// The fallback runs only after base scoring leaves no address-number score or a zero one.
		super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		FieldScore addressNumberScore = scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		if ((addressNumberScore == null) || (addressNumberScore.m_value==0.0)) {
			/* Attempt to match using probable address numbers in case the user has included a unit number in their addressNumber */
			AddressNumber inputAddressNumber = pAddr.getAddressNumber();
			// check in the probable address numbers
			if(inputAddressNumber == null) {
				List<AddressNumber> addressNumberList = pAddr.getProbableAddressNumbers();
				if(addressNumberList != null && !addressNumberList.isEmpty() && addressNumberList.size() > 0) {
					Iterator<AddressNumber> iterator = addressNumberList.iterator();
					// The loop does not stop at a match; each later equal number replaces the
					// score with an equivalent new object.
					while(iterator.hasNext()) {
						inputAddressNumber = iterator.next();
						if(inputAddressNumber != null && !StringUtilities.isEmpty(inputAddressNumber.toString())) {
							AddressNumber scoringAddressNumber = scoringRange.getFrom();
							if(scoringAddressNumber != null && !StringUtilities.isEmpty(scoringAddressNumber.toString())) {
								// Comparison is on text, ignoring case, against the range's
								// starting number only.
								if (scoringAddressNumber.toString().equalsIgnoreCase(inputAddressNumber.toString())) {
									AddressNumberScore addrNumScore = new AddressNumberScore();
									addrNumScore.setInputAddressNumber(scoringAddressNumber);
									// The matched flags come from which parts the candidate number
									// has, not from comparing parts. Example: a number with no
									// suffix gets suffix1Matched false.
									boolean numner1Matched = scoringAddressNumber.getHnrNumber1() > 0;
									boolean numner2Matched = scoringAddressNumber.getHnrNumber2() > 0;
									boolean suffix1Matched = !StringUtilities.isEmpty(scoringAddressNumber.getHnrSuffix1());
									addrNumScore.setNumber1Matched(numner1Matched);
									addrNumScore.setNumber2Matched(numner2Matched);
									addrNumScore.setSuffix1Matched(suffix1Matched);
									addrNumScore.setMatched(true);
									// Marked present with value 1 so that
									// calculateCombinedRangeScore counts the address number's
									// weight.
									addrNumScore.m_value = 1;
									addrNumScore.m_inputFieldPresent = true;
									scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore);
								}
							}
						}
					}
				}
				
			}
		}
	}
	
	@Override
	protected void scoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
		// Base range scoring runs first; the place-name score below is added or replaces the base
		// one only when accepted.
		super.scoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		
		if(scoringRange.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE) != null) {
			// Score the input street name against the range place name
			FieldScore rangePlaceNameScore = new FieldScore();
			// The input street name is scored against the range place name, so an input that names
			// the place in the street field can still match it.
			scoreAddressWords(pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE), scoringRange.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE), FieldType.RANGE_PLACE_NAME_FIELD_TYPE, rangePlaceNameScore, scorer);
			// Below-acceptance scores (0.75 or less) are discarded, leaving whatever place-name
			// score the base scoring set.
			if(acceptRangeScore(rangePlaceNameScore)) {
				scoringRange.setFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE, rangePlaceNameScore);
				// A perfect place-name match is taken as also matching the range's starting
				// address number.
				if(rangePlaceNameScore.m_value == 1) {
					AddressNumber scoringAddressNumber = scoringRange.getFrom();
					if(scoringAddressNumber != null && !StringUtilities.isEmpty(scoringAddressNumber.toString())) {
						AddressNumberScore addrNumScore = new AddressNumberScore();
						addrNumScore.setInputAddressNumber(scoringAddressNumber);
						addrNumScore.setNumber1Matched(true);
						addrNumScore.setMatched(true);
						if(!StringUtilities.isEmpty(scoringAddressNumber.getHnrSuffix1())) {
							addrNumScore.setSuffix1Matched(true);
						}
						addrNumScore.m_value = 1;
						scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore);
					}
				}
				
			}
		}
	
	}
	
}
