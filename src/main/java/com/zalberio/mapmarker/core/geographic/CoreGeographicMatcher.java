package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * This class implements the logic unique to the core implementation of
 * geographic modeling post-processing.
 */
public final class CoreGeographicMatcher implements IGeographicMatcher
{

   /**
     * Manages the scoring of an address against a series of
     * returned geographic centroid addresses and returns
     * that list ranked and scored according
     * to the logic contained in the methods of this class.
     *
     * @param constraints An <code>IConstraints</code> object representing
     * the feature and tradeoff constraints which should be applied to the
     * current geocoding cycle.
     * @param address An <code>Address</code> object containing the parsed
     * address the geocoded results should match.
     * @param candidates An <code>RetrievedCandidates</code> object containing
     * the array of candidate objects which should be scored and ranked
     * against the addresses provided.
     * @return A List of <code>ICandidate</code> objects which have been matched
     * as valid finds for the requested address and ordered into their geocode
     * rankings.
     * @throws MatcherException if an error occurs during matching.
     */
    public List matchGeographic(IConstraints constraints, Address address,
                                IRetrievedCandidates candidates)
           throws MatcherException
    {
      if ( candidates == null )
      {
        // Null candidates give null, not an empty list.
        return null;
      }

      List candList = candidates.getCandidates();
      if (candList == null || candList.isEmpty())
      {
        // An empty or null list is returned as is, without scoring.
        return candList;
      }
      else
      {
        InternalMatcherConstants geoMatchConstants = constraints.getHandler().
                                            getMatcherConstants().getGeographicMatcherConstants();

        // The maximum score depends only on the parsed address, so it is computed once for all
        // candidates.
        double maxScore = computeMaxScore(address, geoMatchConstants);

        IMatchPreferences matchPreferences = constraints.getHandler().getMatchConstraintsConverter().
                                             repackageGeocodingConstraints(constraints, address);

        ListIterator ll = candList.listIterator();
        InternalGeographicCandidate candidate = null;

        while (ll.hasNext()) {
           candidate = (InternalGeographicCandidate) ll.next();
           // Scoring must come first, because the exact-match step reads the combined and field
           // scores.
           scoreGeographicCandidate(candidate, address, geoMatchConstants, maxScore);
           applyExactMatchPreferences(matchPreferences, candidate, geoMatchConstants);

           // handle bonus for the dictionary usage preference
           if ( constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD )
           {
             // Under PREFER_UD only user-dictionary candidates get the bonus. The bonus is applied
             // after the close-match checks.
             if ( candidate.fromUserDictionary() )
             {
               candidate.setDictionaryBonus();
             }
           }
           else if ( constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD )
           {
             // Under PREFER_AD only candidates not from the user dictionary get the bonus. Any
             // other preference gives no bonus.
             if ( !candidate.fromUserDictionary() )
             {
               candidate.setDictionaryBonus();
             }
           }
        }
        // An ascending sort followed by a reverse puts the highest first. Ties come out in reverse
        // of their retrieved order: equal A, B become B, A.
        sortCandidates(candList);

        return candList;
      }
    }

    /**
     * Sorts a candidate list.
     * @param cand The list to be ordered.
     */
    private void sortCandidates(List cand) {
      Collections.sort(cand);
      Collections.reverse(cand);
    }

    /**
     * Apply any exact match preferences expressed by the user to the
     * matched candidates.
     */
    private void applyExactMatchPreferences (IMatchPreferences preferences,
                           InternalGeographicCandidate candidate,
                           InternalMatcherConstants matchConstants)
    {
      // Checks run in order, and the first failure demotes the candidate and stops. Exact matching
      // needs a field score of exactly 1. A candidate passing every check keeps its current
      // close-match status.
      if ( candidate.getCombinedScore() < matchConstants.getCloseMatchCutOff() )
      {
        candidate.setCloseMatchStatus(false);
        return;
      }
      else if ( preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1 )
      {
        candidate.setCloseMatchStatus(false);
        return;
      }
      else if ( preferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1 )
      {
        candidate.setCloseMatchStatus(false);
        return;
      }
      else if ( preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1 )
      {
        candidate.setCloseMatchStatus(false);
        return;
      }
      else if ( preferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1 )
      {
        candidate.setCloseMatchStatus(false);
        return;
      }
      else if ( preferences.getExactMatchCountry() && candidate.getCountryScore() != 1 )
      {
        candidate.setCloseMatchStatus(false);
        return;
      }
    }

    /**
     * Convenience method for calling the string
     * scoring step.
     *
     * param candidate An <code>ICandidate</code> object containing a result
     * which should be ranked against the requested addresses.
     * param address An <code>Address</code> object containing the parsed
     * address the geocoded results should match.
     * param matcherConstants An <code>InternalMatcherConstants</code> object
     * containing a matcher constants object generated for the match.
     * param maxScore The raw maximum potential score of a match for this request.
     */
    private void scoreGeographicCandidate(InternalGeographicCandidate candidate, Address address,
                                          InternalMatcherConstants matcherConstants, double maxScore)
    {
      // Field scores must be set before they are combined.
      candidate.scoreCandidate(address, matcherConstants.getCharsToIgnore());
      computeCombinedScore (candidate, address, matcherConstants, maxScore);
    }

    /**
     * Generates a combined score for this match by factoring the
     * field scores and weights to a score between 0 and 1.
     *
     * @param candidate An <code>ICandidate</code> object containing a result
     * which should be ranked against the requested addresses.
     * @param address An <code>Address</code> object containing the parsed
     * address the geocoded results should match.
     * @param matcherConstants An <code>InternalMatcherConstants</code> object
     * containing a matcher constants object generated for the match.
     * @param maxScore The raw maximum potential score of a match for this request.
     */
    private void computeCombinedScore (InternalGeographicCandidate candidate, Address address,
                                      InternalMatcherConstants matcherConstants, double maxScore)
    {
      double score = 0.0;
      FieldScores matched = matcherConstants.getMatched();
      FieldScores blank_reference = matcherConstants.getBlank();

			// The weight comes from the matched list when the parsed field has a value and from
			// the blank list otherwise. Either weight is multiplied by the candidate's field
			// score.
			if (isNonBlank(address.getAreaName1())) {
				 score+= matched.getAreaName1() * candidate.getAreaName1Score();
     } else {
        score+= blank_reference.getAreaName1() * candidate.getAreaName1Score();
     }

			if (isNonBlank(address.getAreaName2())) {
				 score+=  matched.getAreaName2() * candidate.getAreaName2Score();
     } else {
        score+= blank_reference.getAreaName2() * candidate.getAreaName2Score();
     }


     if (isNonBlank(address.getAreaName3())) {
		  		score+= matched.getAreaName3() * candidate.getAreaName3Score();
     } else {
        score+= blank_reference.getAreaName3() * candidate.getAreaName3Score();
     }

			if (isNonBlank(address.getAreaName4())) {
					score+= matched.getAreaName4() * candidate.getAreaName4Score();
     } else {
        score+= blank_reference.getAreaName4() * candidate.getAreaName4Score();
     }

			if (isNonBlank(address.getCountry())) {
					score+= matched.getCountry() * candidate.getCountryScore();
     } else {
        score+= blank_reference.getCountry() * candidate.getCountryScore();
     }

			// normalize by the maximum possible score for this request.
			score /= maxScore;
			// Example: weights summing to 2.0 and a weighted sum of 1.5 give 0.75, and a candidate
			// scoring 1 on every field gets exactly 1. A maxScore of 0 yields NaN or infinity, not
			// an exception.
			candidate.setCombinedScore( score );
    }

    /**
     * Computes the maximum possible score for this request by summing
     * the field weights that apply to the parsed address.
     *
     * @param address An <code>Address</code> object containing the parsed
     * address the geocoded results should match.
     * @param matcherConstants An <code>InternalMatcherConstants</code> object
     * containing a matcher constants object generated for the match.
     * @return maxScore The raw maximum potential score of a match for this request.
     */
		private double computeMaxScore(Address address, InternalMatcherConstants matcherConstants) {
      // Each field must choose the same weight list as computeCombinedScore, or a perfect
      // candidate no longer normalizes to exactly 1.
      double maxScore = 0.0;
      FieldScores matched = matcherConstants.getMatched();
      FieldScores blank_reference = matcherConstants.getBlank();

			if (isNonBlank(address.getAreaName1())) {
				 maxScore+= matched.getAreaName1();
      } else {
         maxScore+= blank_reference.getAreaName1();
      }

			if (isNonBlank(address.getAreaName2())) {
				 maxScore+= matched.getAreaName2();
      } else {
         maxScore+= blank_reference.getAreaName2();
      }

      if (isNonBlank(address.getAreaName3())) {
		  		maxScore += matched.getAreaName3();
      } else {
         maxScore+= blank_reference.getAreaName3();
      }

			if (isNonBlank(address.getAreaName4())) {
					maxScore+= matched.getAreaName4();
      } else {
         maxScore+= blank_reference.getAreaName4();
      }

			if (isNonBlank(address.getCountry())) {
					maxScore+= matched.getCountry();
      } else {
         maxScore+= blank_reference.getCountry();
      }

     return maxScore;
 		}

    /**
     * Determines whether the address field has a value, so the weight
     * from either the matched or the blank list can be chosen.
     *
     *  @param aString the field value to check
     *  @return true if the String is neither null nor empty.
     */
     private static boolean isNonBlank(String aString) {
       // Only the length is checked, so a whitespace-only string counts as non-blank.
       if ( ((aString != null) && (aString.length() != 0)) ) {
         return true; // the string has something
       } else {
         return false; // either a null instance, or an empty string.
       }
     }
}
