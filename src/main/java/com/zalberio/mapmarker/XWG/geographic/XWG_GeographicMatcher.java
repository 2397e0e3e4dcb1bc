package com.zalberio.mapmarker.XWG.geographic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWG_Constraints;
import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Implementation of method to take a set of candidate reference records and
 * match them against the input record<p>
 * Scores candidates using field match scores and weights and rank order the candidates. The set of candidates to resolve is
 * generated in the retrieval process<p>
 * This object also decides on existence of close matches.
 * @see com.zalberio.mapmarker.core.geographic.IGeographicMatcher
 */
public class XWG_GeographicMatcher implements IGeographicMatcher {
	/**
	 * This method takes the supplied parsed address
	 * and scores the supplied set of geographic candidates against it.
	 * @param constraints the geocoding constraints as currently specified in the request
	 * @param parsedAddress the possibly corrected address that is being matched
	 * @param candidateInfo currently retrieved candidates
	 * @return the scored candidate list ordered best match first,
	 * or null if no candidates were supplied.
	 * @see com.zalberio.mapmarker.core.geographic.IGeographicMatcher#matchGeographic(IConstraints, Address, IRetrievedCandidates)
	 */
	public List matchGeographic(IConstraints constraints, Address parsedAddress, IRetrievedCandidates candidateInfo) {
		// A null candidateInfo gives null. A null or empty list is returned as it is, unscored and
		// unsorted.
		if (candidateInfo != null) {
			List candidateList = candidateInfo.getCandidates();
			if (candidateList != null && !candidateList.isEmpty()) {
				InternalMatcherConstants matcherConstants = constraints.getHandler().getMatcherConstants().getGeographicMatcherConstants();
				// The maximum depends only on the input address, so it is computed once and used
				// as the divisor for every candidate. If every applicable weight is 0.0, the
				// division gives NaN or infinity, not an exception.
				double maxScore = computeMaximumGeographicScore(parsedAddress, matcherConstants);
				IMatchPreferences matchPreferences = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, parsedAddress);
				ListIterator candidateIterator = candidateList.listIterator();
				InternalGeographicCandidate candidate;
				while (candidateIterator.hasNext()) {
					candidate = (InternalGeographicCandidate) candidateIterator.next();
					// Scoring must come before decideCloseMatch, which reads the combined and
					// per-field scores set here.
					scoreCandidate(candidate, parsedAddress, matcherConstants, maxScore);
					// Every candidate in the list must be an XWG_InternalGeographicCandidate, or
					// this cast throws.
					decideCloseMatch(matchPreferences, (XWG_InternalGeographicCandidate) candidate, parsedAddress, matcherConstants, constraints);
				}
				orderCandidates(candidateList);
			}
			// The same list object is returned, sorted in place.
			return candidateList;
		}
		return null;
	}

	/**
	 * This method decides on a candidate being a close match. A candidate is not a close match if:
	 * its combined score is below the close match cut-off;<p>
	 * an exact match to areaName1...areaName4 or country is requested and that field score is not 1.0;<p>
	 * its combined score is below 0.8 and either AN1 &lt; 0.5 and AN3 &lt; 0.9,
	 * or AN3 &lt; 0.5 and AN1 &lt; 0.9;<p>
	 * string keys are used and its precision or area scores do not fit the supplied input area fields.
	 * @param matchPreferences object encapsulating the logic of what level of candidates is acceptable to the user
	 * @param candidate the currently considered candidate
	 * @param pa parsed address
	 */
	private void decideCloseMatch(IMatchPreferences matchPreferences, XWG_InternalGeographicCandidate candidate, Address pa, InternalMatcherConstants constants, IConstraints constraints) {
		// Each rule that fails sets the status to false and returns. This method never sets it to
		// true, so a candidate that passes every rule keeps its earlier status.
		if (candidate.getCombinedScore() < constants.getCloseMatchCutOff()) {
			candidate.setCloseMatchStatus(false);
			return;
		}
		if (matchPreferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0) {
			candidate.setCloseMatchStatus(false);
			return;
		}
		if (matchPreferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0) {
			candidate.setCloseMatchStatus(false);
			return;
		}
		if (matchPreferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0) {
			candidate.setCloseMatchStatus(false);
			return;
		}
		if (matchPreferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0) {
			candidate.setCloseMatchStatus(false);
			return;
		}
		if (matchPreferences.getExactMatchCountry() && candidate.getCountryScore() != 1.0) {
			candidate.setCloseMatchStatus(false);
			return;
		}
		// For example, with a combined score of 0.75, AN1 0.4 and AN3 0.85 is rejected, while AN1
		// 0.4 and AN3 0.95 is kept.
		if (candidate.getCombinedScore() < 0.8) {
			if ((candidate.getAreaName1Score() < 0.5 && candidate.getAreaName3Score() < 0.9) || (candidate.getAreaName3Score() < 0.5 && candidate.getAreaName1Score() < 0.9)) {
				candidate.setCloseMatchStatus(false);
				return;
			}
		}
		// The constraints must be XWG_Constraints, or this cast throws.
		if ( ((XWG_Constraints) constraints).useStringKeys() ) {
			int matchLevel = candidate.getPrecision();
			// Field presence here is tested on the handler's input address, not on parsedAddress,
			// which the scoring uses.
			Address input = constraints.getHandler().getInputAddress();
			boolean	bInputAN4 = !StringUtilities.isEmpty(input.getAreaName4()), 
					bInputAN3 = !StringUtilities.isEmpty(input.getAreaName3()),
					bInputAN2 = !StringUtilities.isEmpty(input.getAreaName2());
			// The precision thresholds are cumulative. Input reaching AN2 needs precision 9 or
			// more, AN3 needs 10 or more, and AN4 needs 11. For example, input with AN3 passes at
			// precision 10 and fails at 9.
			if( bInputAN2 | bInputAN3 | bInputAN4 ) { // we have input above AN1
				if( matchLevel < 9 ) {
					candidate.setCloseMatchStatus(false);
					return;
				}
			}
			if( bInputAN3 | bInputAN4 ) { // we have input above AN2
				if( matchLevel < 10 ) {
					candidate.setCloseMatchStatus(false);
					return;
				}
			}
			if( bInputAN4 ) { // we have input above AN3
				if( matchLevel < 11 ) {
					candidate.setCloseMatchStatus(false);
					return;
				}
			}
			// When the candidate's AN3 text differs from the input, the candidate is kept only if
			// AN1 scores at least 0.6, where the input gives AN1, and AN2 scores at least 0.5,
			// where the input gives AN2.
			if( bInputAN3 && !StringUtilities.equalStrings(input.getAreaName3(), candidate.getAreaName3()) ) {
				if( !StringUtilities.isEmpty(input.getAreaName1()) && candidate.getAreaName1Score() < 0.6 ) {
					candidate.setCloseMatchStatus(false);
					return;
				}
				if( bInputAN2 && candidate.getAreaName2Score() < 0.5) {					
					candidate.setCloseMatchStatus(false);
					return;
				}
			}
		}
	}

	/**
	 * This method scores a candidate for a supplied
	 * parsed address.  The main method to do the actual scoring
	 * is scoreGeographicCandidate.
	 * @param candidate the candidate object
	 * @param parsedAddress parsed address that's being matched
	 * @see #scoreGeographicCandidate
	 */
	private void scoreCandidate(InternalGeographicCandidate candidate, Address parsedAddress, InternalMatcherConstants constants, double maxScore) {
		// The candidate fills in its own per-field scores first, and scoreGeographicCandidate
		// reads them.
		candidate.scoreCandidate(parsedAddress, constants.getCharsToIgnore());
		scoreGeographicCandidate(candidate, parsedAddress, constants, maxScore);
	}

	/**
	 * This method scores the supplied candidate object for a supplied
	 * parsed address.<p>
	 * The score for a given candidate is a simple total of individual field match scores multiplied by the
	 * corresponding field weight (the weight indicating the significance of that component to the
	 * overall address).  The total of the weighted field scores is normalized by the
	 * maximum possible score.
	 * @param candidate the current candidate being considered
	 * @param parsedAddress parsed input address that is being matched
	 */
	private void scoreGeographicCandidate(InternalGeographicCandidate candidate, Address parsedAddress, InternalMatcherConstants constants, double maxScore) {
		// Each field takes the matched weight when the input has it and the blank weight
		// otherwise. This is the same choice made in computeMaximumGeographicScore, so a candidate
		// scoring 1.0 on every field gets a combined score of 1.0. If the two methods diverge,
		// that no longer holds.
		double score = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		if (fieldExists(parsedAddress.getAreaName1())) {
			score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
		} else {
			score += blankConstants.getAreaName1() * candidate.getAreaName1Score();
		}
		if (fieldExists(parsedAddress.getAreaName2())) {
			score += matchedConstants.getAreaName2() * candidate.getAreaName2Score();
		} else {
			score += blankConstants.getAreaName2() * candidate.getAreaName2Score();
		}
		if (fieldExists(parsedAddress.getAreaName3())) {
			score += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
		} else {
			score += blankConstants.getAreaName3() * candidate.getAreaName3Score();
		}
		if (fieldExists(parsedAddress.getAreaName4())) {
			score += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
		} else {
			score += blankConstants.getAreaName4() * candidate.getAreaName4Score();
		}
		if (fieldExists(parsedAddress.getCountry())) {
			score += matchedConstants.getCountry() * candidate.getCountryScore();
		} else {
			score += blankConstants.getCountry() * candidate.getCountryScore();
		}
		// For example, matched weights of 2 for AN1 and 3 for AN3, with other weights 0, and field
		// scores of 1.0 and 0.5 give (2 + 1.5) / 5 = 0.7.
		candidate.setCombinedScore(score / maxScore);
	}

	/**
	 * This method computes the maximum possible value for the combined score
	 * for the supplied input address, it uses the weights of the supplied input geographic fields
	 * @param parsedAddress parsed input address
	 * @return maximum geographic score
	 */
	private double computeMaximumGeographicScore(Address parsedAddress, InternalMatcherConstants constants) {
		double m_maximumAddressScore = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		if (fieldExists(parsedAddress.getAreaName1())) {
			m_maximumAddressScore += matchedConstants.getAreaName1();
		} else {
			m_maximumAddressScore += blankConstants.getAreaName1();
		}
		if (fieldExists(parsedAddress.getAreaName2())) {
			m_maximumAddressScore += matchedConstants.getAreaName2();
		} else {
			m_maximumAddressScore += blankConstants.getAreaName2();
		}
		if (fieldExists(parsedAddress.getAreaName3())) {
			m_maximumAddressScore += matchedConstants.getAreaName3();
		} else {
			m_maximumAddressScore += blankConstants.getAreaName3();
		}
		if (fieldExists(parsedAddress.getAreaName4())) {
			m_maximumAddressScore += matchedConstants.getAreaName4();
		} else {
			m_maximumAddressScore += blankConstants.getAreaName4();
		}
		if (fieldExists(parsedAddress.getCountry())) {
			m_maximumAddressScore += matchedConstants.getCountry();
		} else {
			m_maximumAddressScore += blankConstants.getCountry();
		}
		return m_maximumAddressScore;
	}

	/**
	 * This method is a simple utility method that takes a String
	 * as a parameter and returns true if this field exists (i.e. it's non-null and non-empty).
	 * @param field String representing the field you're interested in
	 * @return true if the supplied String is non-null and non-empty, false otherwise
	 */
	private static boolean fieldExists(String field) {
		if (field == null) {
			return false;
		}
		// A string of only spaces has a non-zero length, so it counts as present.
		if (field.length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * This method orders the candidates in a supplied list so that the
	 * set has been ordered by score, best match first
	 * @param candidateList the list of candidates to be ordered
	 */
	private void orderCandidates(List candidateList) {
		Collections.sort(candidateList);
		// Reversing the ascending natural order gives best first. The relative order of equal
		// candidates is reversed too.
		Collections.reverse(candidateList);
	}
}
