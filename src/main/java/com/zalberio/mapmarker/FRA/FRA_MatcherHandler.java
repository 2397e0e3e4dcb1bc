/*
 * Tailors the core matcher for FRA. decideCloseMatch rejects some point-house candidates early and
 * temporarily raises thoroughfare type scores around the core decision. It then rejects candidates
 * whose postcode prefix or post-directional disagrees with the input. The scoring methods
 * re-weight area names 1 and 2 for candidates marked as swapped.
 * computeMaximumAdditionalFieldScore stores per-address state in this handler and must run for the
 * same address before scoreCandidate. removeSecondCandidate never removes anything.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.matcher.FRA_InternalMatchPreferences;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

public final class FRA_MatcherHandler extends CoreMatcherHandler
{
	/**
	 * Maximum additional field score with the matched and blank weights of area names 1 and 2
	 * exchanged; it stays 0.0 until computeMaximumAdditionalFieldScore runs.
	 */
	private double m_maximumAdditionalFieldScoreForSwappedAN1AN2 = 0.0;

	/**
	 * Constants run clockwise in eight equal steps, and acceptableDir relies on this ordinal
	 * order.
	 */
	private enum DIRECTIONAL
	{
		NORTH,
		NORTHEAST,
		EAST,
		SOUTHEAST,
		SOUTH,
		SOUTHWEST,
		WEST,
		NORTHWEST;

		/**
		 * Only the eight exact codes below are recognised; any other value, including null or
		 * lower case, throws IllegalArgumentException, which then propagates out of
		 * decideCloseMatch.
		 */
		public static DIRECTIONAL getDirectional(String dir)
		{
			if ("N".equals(dir)) {
				return NORTH;
			}
			else if ("NE".equals(dir)) {
				return NORTHEAST;
			}
			else if ("E".equals(dir)) {
				return EAST;
			}
			else if ("SE".equals(dir)) {
				return SOUTHEAST;
			}
			else if ("S".equals(dir)) {
				return SOUTH;
			}
			else if ("SO".equals(dir)) {
				return SOUTHWEST;
			}
			else if ("O".equals(dir)) {
				return WEST;
			}
			else if ("NO".equals(dir)) {
				return NORTHWEST;
			}

			throw new IllegalArgumentException("Unknown directional: " + dir);
		}

		public boolean acceptableDir(DIRECTIONAL dir)
		{
			// Accepts directions up to two steps apart either way around the circle, with diff of
			// 6 or more covering wrap-around. NORTH against EAST gives 2 and is accepted; NORTH
			// against WEST gives 6 and NORTH against NORTHWEST gives 7, both accepted; NORTH
			// against SOUTHEAST gives 3 and NORTH against SOUTH gives 4, both rejected.
			int diff = Math.abs(this.ordinal() - dir.ordinal());
			return (diff <= 2 || diff >= 6);
		}
	}


	public void decideCloseMatch(IMatchPreferences preferences,
								 InternalCandidateAddress candidate,
								 InternalMatcherConstants constants,
								 ScoringAddress scoringAddress)
		throws MatcherException
	{
        // A point-house candidate that has a house number, when the input has none and the number
        // did not come from a place match, is rejected before any score is adjusted.
        if (!candidate.isHouseNumberFromPlaceMatch() &&
          candidate.isPointHouseCandidate(null) &&
          StringUtilities.isEmpty(scoringAddress.getAddressNumber()) &&
          !StringUtilities.isEmpty(candidate.getAddressNumber())) {
            candidate.setCloseMatchFlag(false);
            return;
        }

			double originalPreTypeScore = 0.0;
	    	double originalPostTypeScore = 0.0;

	    	// With type ignored, both type scores are forced to 1.0 so the core decision cannot
	    	// penalise them, and the originals are restored after it.
	    	if (((FRA_InternalMatchPreferences)preferences).isIgnoreType())
	    	{
	    		originalPreTypeScore = candidate.getPreThoroughfareTypeScore();
	    		originalPostTypeScore = candidate.getPostThoroughfareTypeScore();
	    		candidate.setPreThoroughfareTypeScore(1.0);
	    		candidate.setPostThoroughfareTypeScore(1.0);
	    	}

	    	boolean bManagedPreTypeScore = false;
	    	// If ignoreType already set the pre-type score to 1.0, this never fires, so it acts
	    	// only when type is not ignored. A pre-type score of exactly 0.75 is lifted to 1.0 for
	    	// the core decision and put back afterwards.
	    	if ( ((FRA_InternalCandidateAddress)candidate).wasLDTreatedAsNoInput() &&
	    		 candidate.getPreThoroughfareTypeScore() == 0.75)
	    	{
	    		bManagedPreTypeScore = true;
	    		candidate.setPreThoroughfareTypeScore(1.0);
	    	}

			// The core decision may set the close-match flag; every check after it can only clear
			// the flag.
			super.decideCloseMatch(preferences, candidate, constants, scoringAddress);

	    	if (bManagedPreTypeScore)
	    		candidate.setPreThoroughfareTypeScore(0.75);

			if (((FRA_InternalMatchPreferences)preferences).isIgnoreType())
			{
				candidate.setPreThoroughfareTypeScore(originalPreTypeScore);
				candidate.setPostThoroughfareTypeScore(originalPostTypeScore);
			}

        // If either postcode 1 or area name 3 matches we don't reject the candidate.
        if (candidate.getAreaName3Score() != 1.0 && candidate.getPostCode1Score() != 1.0)
        {
            // The first two characters of the input postcode must prefix the candidate's postcode;
            // for example, input "75011" against candidate "92100" compares "75" and rejects. A
            // null or one-character input, or a null candidate postcode, skips the check.
            String pc = scoringAddress.getPostCode1();            
            if (pc != null && pc.length() > 1 && candidate.getPostCode1() != null &&
            	!candidate.getPostCode1().startsWith(pc.substring(0, 2))) {
                candidate.setCloseMatchFlag(false);
                return;
            }
        }
        
        if (!acceptablePostDirectional(candidate.getPostDirectionalScore(), scoringAddress.getPostDirectional(), candidate.getPostDirectional())) {
            candidate.setCloseMatchFlag(false);
            return;
        }
	}


	private boolean acceptablePostDirectional(double postDirScore,
											  String inputPostDir,
											  String candidatePostDir)
	{
		// A perfect score, or an empty directional on either side, is accepted without parsing.
		if (postDirScore == 1.0) { return true; }

		if (!StringUtilities.isEmpty(inputPostDir) && !StringUtilities.isEmpty(candidatePostDir)) {
			DIRECTIONAL input = DIRECTIONAL.getDirectional(inputPostDir);
			DIRECTIONAL candidate = DIRECTIONAL.getDirectional(candidatePostDir);

			return input.acceptableDir(candidate);
		}

		return true;
	}

	// the second candidate is never removed
	public boolean removeSecondCandidate(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
	{
		return false;
	}

	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants)
	{
		// The core call produces the normalised combined score that the swap adjustment below
		// reworks.
		super.scoreCandidate(candidate, scoringAddress, constants);

		// The normalised score is scaled back by the normal maximum, has the matched and blank
		// weights for AN1 and AN2 swapped when exactly one of them is present, and is
		// renormalised by the swapped maximum.
		// computeMaximumAdditionalFieldScore must run first.
		if (((FRA_InternalCandidateAddress) candidate).isSwappedAN1AN2())
		{
			FieldScores matchedConstants = constants.getMatched();
			FieldScores blankConstants = constants.getBlank();
			double score = candidate.getCombinedAdditionalFieldScore();

			// Multiplying by the unswapped maximum recovers the raw weighted sum.
			score *= getMaximumAdditionalFieldScore();

			boolean hasAN1 = fieldExists(scoringAddress.getAreaName1());
			boolean hasAN2 = fieldExists(scoringAddress.getAreaName2());

			// This only applies when exactly one of area names 1 and 2 is present. For example,
			// with only area name 1, the matched weight for area name 1 and the blank weight for
			// area name 2 are removed, and the blank weight for area name 1 plus the matched
			// weight for area name 2 are added, each scaled by the candidate's field score. When
			// both or neither are present, the swapped maximum equals the unswapped one, so the
			// score is unchanged.
			if (hasAN1 ^ hasAN2)
			{
				score -= (hasAN1 ? matchedConstants : blankConstants).getAreaName1() * candidate.getAreaName1Score();
				score -= (hasAN2 ? matchedConstants : blankConstants).getAreaName2() * candidate.getAreaName2Score();

				score += (hasAN1 ? blankConstants : matchedConstants).getAreaName1() * candidate.getAreaName1Score();
				score += (hasAN2 ? blankConstants : matchedConstants).getAreaName2() * candidate.getAreaName2Score();
			}

			// If computeMaximumAdditionalFieldScore has not run, the divisor is still 0.0 and the
			// result is infinite or NaN.
			candidate.setCombinedAdditionalFieldScore(score / m_maximumAdditionalFieldScoreForSwappedAN1AN2);
			// The input match score is rebuilt so it reflects the replaced combined score.
			candidate.buildInputMatchScore(scoringAddress, matchedConstants);
		}
	}

	public void computeMaximumAdditionalFieldScore(Address scoringAddress, InternalMatcherConstants constants)
	{
		super.computeMaximumAdditionalFieldScore(scoringAddress, constants);

		double maxScore = getMaximumAdditionalFieldScore();

		boolean hasAN1 = fieldExists(scoringAddress.getAreaName1());
		boolean hasAN2 = fieldExists(scoringAddress.getAreaName2());

		// The same weight exchange as in scoreCandidate, with every field score taken as 1, so a
		// fully matching swapped candidate normalises to 1.0.
		if (hasAN1 ^ hasAN2)
		{
			FieldScores matchedConstants = constants.getMatched();
			FieldScores blankConstants = constants.getBlank();

			maxScore -= (hasAN1 ? matchedConstants : blankConstants).getAreaName1();
			maxScore -= (hasAN2 ? matchedConstants : blankConstants).getAreaName2();

			maxScore += (hasAN1 ? blankConstants : matchedConstants).getAreaName1();
			maxScore += (hasAN2 ? blankConstants : matchedConstants).getAreaName2();
		}

		m_maximumAdditionalFieldScoreForSwappedAN1AN2 = maxScore;
	}
}
