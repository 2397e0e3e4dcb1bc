package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_MatcherHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Finnish matcher. It scores and orders street candidates with
 * FIN_StreetMultipleSegmentComparator.
 */
public final class FIN_MatcherHandler extends EMEA_MatcherHandler{
	
	public FIN_MatcherHandler() {
		super();				
		setComparator(new FIN_StreetMultipleSegmentComparator());
	}

	@Override
	public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants)
	{
		// Each street field adds its matched weight when the input has it and its blank weight
		// otherwise. For example, main present with matched 10 and post address absent with blank
		// 2 adds 12. Additional fields add their matched weight twice.
		double maxScore = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		if ( fieldExists(parsedAddress.getPreThoroughfareType()) )
			maxScore += matchedConstants.getPreThoroughfareType();
		else
			maxScore += blankConstants.getPreThoroughfareType();

		if ( fieldExists(parsedAddress.getPreAddress()) )
			maxScore += matchedConstants.getPreAddress();
		else
			maxScore += blankConstants.getPreAddress();

		if ( fieldExists(parsedAddress.getMainAddress()) )
			maxScore += matchedConstants.getMainAddress();
		else
			maxScore += blankConstants.getMainAddress();

		if ( fieldExists(parsedAddress.getPostThoroughfareType()) )
			maxScore += matchedConstants.getPostThoroughfareType();
		else
			maxScore += blankConstants.getPostThoroughfareType();

		if ( fieldExists(parsedAddress.getPostAddress()) )
			maxScore += matchedConstants.getPostAddress();
		else
			maxScore += blankConstants.getPostAddress();

		// additional fields count twice
		if ( parsedAddress.hasAdditionalFields() )
			maxScore += (matchedConstants.getAdditionalFields() * 2.0);

		setMaximumAddressScore(maxScore);
	}	

	@Override
	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants)
	{
		// The address score is a weighted sum divided by the maximum address score, so
		// computeMaximumAddressScore must run first for this input. A zero maximum gives an
		// infinite or NaN double. Street fields take the matched weight when either side has data.
		// Place name counts only then and has no blank term. Postal and area fields look at the
		// input alone.
		double score = 0.0;

		candidate.computeScores(scoringAddress, constants.getCharsToIgnore());

		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		// add up the parts of the address-based score
		// if the field has data or the candidate field has data
		// use the matched/non-blank score, else use the blank score
		if ( fieldExists(scoringAddress.getPreAddress()) || fieldExists(candidate.getPreAddress()) )
			score += (matchedConstants.getPreAddress() * candidate.getPreAddressScore());
		else
			score += (blankConstants.getPreAddress() * candidate.getPreAddressScore());

		if ( fieldExists(scoringAddress.getMainAddress()) || fieldExists(candidate.getMainAddress()) )
			score += (matchedConstants.getMainAddress() * candidate.getMainAddressScore());
		else
			score += (blankConstants.getMainAddress() * candidate.getMainAddressScore());

		if ( fieldExists(scoringAddress.getPostAddress()) || fieldExists(candidate.getPostAddress()) )
			score += (matchedConstants.getPostAddress() * candidate.getPostAddressScore());
		else
			score += (blankConstants.getPostAddress() * candidate.getPostAddressScore());

		if ( fieldExists(scoringAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType()) )
			score += (matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());
		else
			score += (blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());

		if ( fieldExists(scoringAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType()) )
			score += (matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());
		else
			score += (blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());

		if( fieldExists(scoringAddress.getPlaceName()) || fieldExists(candidate.getPlaceName()) )
			score += (matchedConstants.getPlaceName() * candidate.getPlaceNameScore());
		
		// add up the additional field scores if any are present
		if ( scoringAddress.hasAdditionalFields() )
			score+=(matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore());

		// set the combined address score (for this address line) on the candidate
		candidate.setCombinedAddressScore(score / getMaximumAddressScore());

		// reset score
		score = 0.0;

		// add up the parts of the postal and geographic scores
		if ( fieldExists(scoringAddress.getPostCode1()) )
			score += (matchedConstants.getPostalCode1() * candidate.getPostCode1Score());
		else
			score += (blankConstants.getPostalCode1() * candidate.getPostCode1Score());
		if ( fieldExists(scoringAddress.getPostCode2()) )
			score += (matchedConstants.getPostalCode2() * candidate.getPostCode2Score());
		else
			score += (blankConstants.getPostalCode2() * candidate.getPostCode2Score());
		if ( fieldExists(scoringAddress.getAreaName1()) )
			score += (matchedConstants.getAreaName1() * candidate.getAreaName1Score());
		else
			score += (blankConstants.getAreaName1() * candidate.getAreaName1Score());
		if ( fieldExists(scoringAddress.getAreaName2()) )
			score += (matchedConstants.getAreaName2() * candidate.getAreaName2Score());
		else
			score += (blankConstants.getAreaName2() * candidate.getAreaName2Score());
		if ( fieldExists(scoringAddress.getAreaName3()) )
			score += (matchedConstants.getAreaName3() * candidate.getAreaName3Score());
		else
			score += (blankConstants.getAreaName3() * candidate.getAreaName3Score());
		if ( fieldExists(scoringAddress.getAreaName4()) )
			score += (matchedConstants.getAreaName4() * candidate.getAreaName4Score());
		else
			score += (blankConstants.getAreaName4() * candidate.getAreaName4Score());

		// set the combined postal/geographic score on the candidate
		candidate.setCombinedAdditionalFieldScore(score / getMaximumAdditionalFieldScore());

		// Runs after both combined scores are set on the candidate.
		candidate.buildInputMatchScore(scoringAddress, matchedConstants);
	}
	
	
	/**
	 * Marks a candidate as being a close match if it meets the criterion
	 * outlined below
	 * <p>
	 * @param prefs Matching preferences
	 * @param candidate a candidate address
	 * @param matcherConstants matcher constants
	 * @param scoringAddress scoring address
	 */
	@Override
	public void decideCloseMatch(IMatchPreferences prefs, InternalCandidateAddress
											candidate, InternalMatcherConstants matcherConstants,
											ScoringAddress scoringAddress)
	{
		// Extra test for house number points when input address has an
		// empty address number
		// We have to force a non close match (and hence forward on)
		if (candidate.isPointHouseCandidate(null)) {
			// The first failing test below sets the flag false and returns. The checks are
			// independent, so their order only decides which one fires first.
			if (StringUtilities.isEmpty(scoringAddress.getAddressNumber())) {  // Input address has an empty address number
				if (!StringUtilities.isEmpty(candidate.getAddressNumber()) && !candidate.isHouseNumberFromPlaceMatch()) { // Candidate has a valid address number and not from a place match.
					candidate.setCloseMatchFlag(false);
					return;
				}
			}
		}
		
		// if exact match postal code 1 isn't 1, candidate isn't a close match
		if (prefs.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0) {
			// Each exact-match preference demands a field score of exactly 1.0, so any partial
			// score, even 0.99, fails it.
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// if exact match address number, address number score must be 1
		if (prefs.getExactMatchAddressNumber() && candidate.getAddressNumberScore() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// if exact match postal code 2, must be 1
		if (prefs.getExactMatchPostalCode2() && candidate.getPostCode2Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// if exact match street name fields, then all the field scores for
		// street name matching must be 1
		if (prefs.getExactMatchStreetNameFields()
			&& (candidate.getMainAddressScore() != 1.0
				|| candidate.getPostAddressScore() != 1.0
				|| candidate.getPreAddressScore() != 1.0
				|| candidate.getPreThoroughfareTypeScore() != 1.0
				|| candidate.getPostThoroughfareTypeScore() != 1.0
				|| candidate.getAdditionalParserFieldsScore() != 4.0)) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// if the candidate has range data (left side 0, right side 1)
		if (candidate.getSegment().getRangeCount(0) > 0
			|| candidate.getSegment().getRangeCount(1) > 0) {
			// if exact match address number, must be 1
			if (prefs.getExactMatchAddressNumber()) {
				if (candidate.getAddressNumberScore() != 1.0) {
					candidate.setCloseMatchFlag(false);
					return;
				}
			}
		}
		
		if (prefs.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		if (prefs.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		if (prefs.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		if (prefs.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// Both cutoffs use strict less-than, so a score equal to its cutoff still passes. For
		// example, 0.8 against a cutoff of 0.8 is close.
		if (candidate.getCombinedAddressScore() < matcherConstants.getCloseMatchCutOff()) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		if (candidate.getCombinedAdditionalFieldScore() < matcherConstants.getAdditionalFieldsCutOff()) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// Reached only when every preceding test has passed.
		candidate.setCloseMatchFlag(true);
	}	


	/**
	 * The other candidate is dropped only when post code 1, area name 3, address number, place
	 * name and area name 2 all agree, ignoring case.
	 */
	@Override
	public boolean removeSecondCandidate( InternalCandidateAddress best, InternalCandidateAddress other ) {
		if( !stringEquals( best.getPostCode1(), other.getPostCode1() ) )
			return false;
		if( !stringEquals( best.getAreaName3(), other.getAreaName3() ) )
			return false;
		if( !stringEquals( best.getAddressNumber(), other.getAddressNumber() ) )
			return false;
		if( !stringEquals( best.getPlaceName(), other.getPlaceName() ) )
			return false;
		if( !stringEquals( best.getAreaName2(), other.getAreaName2() ) )
			return false;

		
		return true;
	}

	/**
	 * Two nulls count as equal. A null against a non-null does not. Comparison ignores case.
	 */
	private boolean stringEquals( String string1, String string2 ) {
		if( string1 == null && string2 == null )
			return true;
		if( string1 == null || string2 == null )
			return false;
		
		return string1.equalsIgnoreCase(string2);
	}

}
