/*
 * Decides whether a scored candidate counts as a close match, builds the maximum street score used
 * as a divisor, scores candidates against the input, and tells whether a second candidate
 * duplicates a first. computeMaximumAddressScore stores the divisor through
 * setMaximumAddressScore, and scoreCandidate reads it back through getMaximumAddressScore, so the
 * maximum for a given input has to be computed before its candidates are scored. decideCloseMatch
 * reads the normalized scores that scoreCandidate sets, together with the per-field scores from
 * computeScores. removeSecondCandidate compares only the postal code, two area names and the
 * place-name score.
 */
package com.zalberio.mapmarker.CHE.DEU;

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

public final class DEU_MatcherHandler extends EMEA_MatcherHandler {

	public DEU_MatcherHandler() {
		super();	
		setComparator( new CHE_StreetMultipleSegmentComparator() );
	}

	/**
	 * Checks run in a fixed order, and the first failing check ends the call. An exact-match
	 * preference compares a score with 1.0 using !=, so a score of 0.999 fails it. Only a
	 * candidate that passes every check gets the flag set to true.
	 */
	@Override
	public void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate, InternalMatcherConstants constants, ScoringAddress scoringAddress)
			throws MatcherException {
		
		// address point candidates without any house number are never close matches
		if ( candidate instanceof CHE_InternalCandidateAddress ) {
			// The cast is guarded by the instanceof test above, so other candidate types skip this
			// rule.
			if ( ((CHE_InternalCandidateAddress)candidate).isAPCandidate() ) {
				// The rule applies only when the number was not taken from a place match, the
				// input has no number and the candidate has none either.
				if ( !candidate.isHouseNumberFromPlaceMatch() && StringUtilities.isEmpty(scoringAddress.getAddressNumber()) ) {
					if ( StringUtilities.isEmpty(candidate.getAddressNumber()) ) {
						candidate.setCloseMatchFlag(false);
						return;
					}
				}
			}
		}
		// The preferences are cast without a type check, so they must be
		// CHE_InternalMatchPreferences here.
		if ( ((CHE_InternalMatchPreferences)preferences).areSacsLimited() ) {
			// A rejection here returns without touching the close-match flag, so the flag keeps
			// whatever value it already held.
			if ( !CHE_MatcherUtils.acceptWithSacLimit(scoringAddress, candidate) ) {
				return;
			}
		}
				
		if ( preferences.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		if ( preferences.getExactMatchPostalCode2() && candidate.getPostCode2Score() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}		
		// Any one of the five street-part scores below a full 1.0 fails this preference.
		if ( preferences.getExactMatchStreetNameFields()
				&& (	candidate.getMainAddressScore() != 1.0  || candidate.getPostAddressScore() != 1.0
						|| candidate.getPreAddressScore() != 1.0 || candidate.getPreThoroughfareTypeScore() != 1.0
						|| candidate.getPostThoroughfareTypeScore() != 1.0 ) ) {
			candidate.setCloseMatchFlag(false);
			return;
		}		
		if ( preferences.getExactMatchAddressNumber() && candidate.getAddressNumberScore() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}		
		if ( preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}		
		if ( preferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}		
		if ( preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}		
		if ( preferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0 ) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		// The combined score is the normalized value set by scoreCandidate. A score exactly equal
		// to the cutoff passes, for example 0.80 against a cutoff of 0.80.
		if ( (candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff()) ) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		if ( (candidate.getCombinedAdditionalFieldScore() < constants.getAdditionalFieldsCutOff()) ) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		candidate.setCloseMatchFlag(true);
	}

	/**
	 * For each of the five street parts, the matched weight is added if the input has the part and
	 * the blank weight if it does not. For example, with only the main address present, a main
	 * weight of 10, blank weights of 1 for the other four parts and an additional-fields weight of
	 * 2, the maximum is 10 + 4 + 2 = 16.
	 */
	@Override
	public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants) {
		double maximumAddressScore = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		if ( fieldExists(parsedAddress.getPreThoroughfareType()) ) {
			maximumAddressScore += matchedConstants.getPreThoroughfareType();
		}
		else {
			maximumAddressScore += blankConstants.getPreThoroughfareType();
		}
		if ( fieldExists(parsedAddress.getPreAddress()) ) {
			maximumAddressScore += matchedConstants.getPreAddress();
		}
		else {
			maximumAddressScore += blankConstants.getPreAddress();
		}
		if ( fieldExists(parsedAddress.getMainAddress()) ) {
			maximumAddressScore += matchedConstants.getMainAddress();
		}
		else {
			maximumAddressScore += blankConstants.getMainAddress();
		}
		if ( fieldExists(parsedAddress.getPostAddress()) ) {
			maximumAddressScore += matchedConstants.getPostAddress();
		}
		else {
			maximumAddressScore += blankConstants.getPostAddress();
		}
		if ( fieldExists(parsedAddress.getPostThoroughfareType()) ) {
			maximumAddressScore += matchedConstants.getPostThoroughfareType();
		}
		else {
			maximumAddressScore += blankConstants.getPostThoroughfareType();
		}		
		// A place name scores only against an input place name, so only then does its weight count.
		if ( fieldExists(parsedAddress.getPlaceName()) ) {
			maximumAddressScore += matchedConstants.getPlaceName();
		}
		// The additional-fields weight is always counted, as scoreCandidate always adds it.
		maximumAddressScore += matchedConstants.getAdditionalFields();
		setMaximumAddressScore(maximumAddressScore);
	}

	/**
	 * Street parts take the matched weight when either the input or the candidate has the part,
	 * and the blank weight only when both lack it. Postal and area fields look only at the input.
	 * Each weight is multiplied by the candidate's field score, and the two sums are normalized
	 * separately.
	 */
	@Override
	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress parsedAddress, InternalMatcherConstants constants) {
		double score = 0.0;
		// This call must come first, because every per-field score getter below reads what it
		// computes.
		candidate.computeScores(parsedAddress,constants.getCharsToIgnore());
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		if ( fieldExists(parsedAddress.getPreAddress())
				|| fieldExists(candidate.getPreAddress()) ) {
			score += matchedConstants.getPreAddress()*candidate.getPreAddressScore();
		}		
		else {
			score += blankConstants.getPreAddress()*candidate.getPreAddressScore();
		}		
		if ( fieldExists(parsedAddress.getMainAddress())
				|| fieldExists(candidate.getMainAddress()) ) {
			score += matchedConstants.getMainAddress()*candidate.getMainAddressScore();
		}	
		else {
			score += blankConstants.getMainAddress()*candidate.getMainAddressScore();
		}		
		if ( fieldExists(parsedAddress.getPostAddress())
				|| fieldExists(candidate.getPostAddress()) ) {
			score += matchedConstants.getPostAddress()*candidate.getPostAddressScore();
		}	
		else {
			score += blankConstants.getPostAddress()*candidate.getPostAddressScore();
		}	
		if ( fieldExists(parsedAddress.getPreThoroughfareType())
				|| fieldExists(candidate.getPreThoroughfareType()) ) {
			score += matchedConstants.getPreThoroughfareType()*candidate.getPreThoroughfareTypeScore();
		}
		else {
			score += blankConstants.getPreThoroughfareType()*candidate.getPreThoroughfareTypeScore();
		}
		if ( fieldExists(parsedAddress.getPostThoroughfareType())
				|| fieldExists(candidate.getPostThoroughfareType()) ) {
			score += matchedConstants.getPostThoroughfareType()*candidate.getPostThoroughfareTypeScore();
		}
		else {
			score += blankConstants.getPostThoroughfareType()*candidate.getPostThoroughfareTypeScore();
		}
		
		if ( fieldExists(parsedAddress.getPlaceName())
				|| fieldExists(candidate.getPlaceName()) ) {
			score += matchedConstants.getPlaceName()*candidate.getPlaceNameScore();
		}
		else {
			score += blankConstants.getPlaceName()*candidate.getPlaceNameScore();
		}
		
		score += matchedConstants.getAdditionalFields()*candidate.getAdditionalParserFieldsScore();
		// Each sum is divided by the stored maximum. For example, 12 / 16 gives 0.75. A maximum of
		// 0.0 gives Infinity or NaN in double arithmetic rather than an exception.
		candidate.setCombinedAddressScore(score/getMaximumAddressScore());
		// The sum is reset so that the postal and area sum does not include the street score.
		score = 0.0;
		if ( fieldExists(parsedAddress.getPostCode1()) ) {
			score += matchedConstants.getPostalCode1()*candidate.getPostCode1Score();
		}
		else {
			score += blankConstants.getPostalCode1()*candidate.getPostCode1Score();
		}		
		if ( fieldExists(parsedAddress.getPostCode2()) ) {
			score += matchedConstants.getPostalCode2()*candidate.getPostCode2Score();
		}
		else {
			score += blankConstants.getPostalCode2()*candidate.getPostCode2Score();
		}		
		if ( fieldExists(parsedAddress.getAreaName1()) ) {
			score += matchedConstants.getAreaName1()*candidate.getAreaName1Score();
		}	
		else {
			score += blankConstants.getAreaName1()*candidate.getAreaName1Score();
		}		
		if ( fieldExists(parsedAddress.getAreaName2()) ) {
			score += matchedConstants.getAreaName2()*candidate.getAreaName2Score();
		}	
		else {
			score += blankConstants.getAreaName2()*candidate.getAreaName2Score();
		}		
		if ( fieldExists(parsedAddress.getAreaName3()) ) {
			score += matchedConstants.getAreaName3()*candidate.getAreaName3Score();
		}	
		else {
			score += blankConstants.getAreaName3()*candidate.getAreaName3Score();
		}	
		if ( fieldExists(parsedAddress.getAreaName4()) ) {
			score += matchedConstants.getAreaName4()*candidate.getAreaName4Score();
		}	
		else {
			score += blankConstants.getAreaName4()*candidate.getAreaName4Score();
		}	
		// This sum is normalized by the parent's maximum additional-field score, not by the street
		// maximum.
		candidate.setCombinedAdditionalFieldScore(score/getMaximumAdditionalFieldScore());	
		candidate.buildInputMatchScore(parsedAddress, matchedConstants);		
	}
	
	/**
	 * Returns true only when postCode1, areaName3 and areaName4 match ignoring case and the
	 * place-name scores are exactly equal. Streets and house numbers are not compared. For
	 * example, two candidates with postal code "8001", the same area names and place scores of 0.5
	 * count as duplicates.
	 */
	@Override
	public boolean removeSecondCandidate(InternalCandidateAddress first, InternalCandidateAddress second) {
		if (!stringEquals(first.getPostCode1(), second.getPostCode1())) {
			return false;
		}
		if (!stringEquals(first.getAreaName3(), second.getAreaName3())) {
			return false;
		}
		if (!stringEquals(first.getAreaName4(), second.getAreaName4())) {
			return false;
		}
		if (first.getPlaceNameScore() != second.getPlaceNameScore()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Two nulls are equal, and null never equals a non-null value, so null and "" differ.
	 */
	private boolean stringEquals(String string1, String string2) {
		if ((string1 == null) && (string2 == null)) {
			return true;
		} else if ((string1 == null) || (string2 == null)) {
			return false;
		} else {
			return string1.equalsIgnoreCase(string2);
		}
	}

}
