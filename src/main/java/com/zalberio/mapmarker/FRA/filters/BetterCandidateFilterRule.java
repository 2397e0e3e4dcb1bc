/*
 * Decides whether another close candidate should be demoted because the best candidate beats it
 * field by field. demoteOther walks the main address, address number, thoroughfare types, post
 * directional, area names, post code and place name in that order, using a thresholded
 * name-and-score compare, a plain score compare or a post-code compare. The first NOT_BETTER
 * result stops the walk and keeps the other candidate; demotion needs no field worse and at least
 * one field better.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

public class BetterCandidateFilterRule
   implements ICloseMatchFilterRule
{
   /**
    * All six thresholds are 0.2: best's score must exceed other's by at least this much to count
    * as better on that field, unless best's score is exactly 1.0.
    */
   private static final double BETTER_MAIN_ADDRESS_THRESHHOLD     = 0.2;
   private static final double BETTER_AREANAME1_THRESHHOLD        = 0.2;
   private static final double BETTER_AREANAME2_THRESHHOLD        = 0.2;
   private static final double BETTER_AREANAME3_THRESHHOLD        = 0.2;
   private static final double BETTER_AREANAME4_THRESHHOLD        = 0.2;
   private static final double BETTER_PLACE_NAME_THRESHHOLD       = 0.2;

   /**
    * BETTER and EQUAL let the walk in demoteOther continue; NOT_BETTER ends it with false.
    */
   private enum CompareResult {BETTER, EQUAL, NOT_BETTER}

   public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
                              ICandidate otherCandidate)
   {
      // Both candidates must be FRA_InternalCandidateAddress or the cast throws
      // ClassCastException; inputAddresses needs at least one element, since only the first is
      // read.
      FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress) bestCandidate;
      FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress) otherCandidate;
      CompareResult result;
      boolean bestIsBetter = false;
      // Area name 4 is compared only if either candidate scored AN3 against AN4 or the first input
      // address has a non-empty area name 4; otherwise that clause counts as passed.
      boolean useAN4 = best.isScoredAN3againstAN4() ||
                        other.isScoredAN3againstAN4() ||
                       !StringUtilities.isEmpty(inputAddresses[0].getAreaName4());

      // Every comparison must find best better or equal; any better result sets bestIsBetter
      if(((bestIsBetter |= (result = compare(best.getMainAddress(), best.getMainAddressScore(),
                             other.getMainAddress(), other.getMainAddressScore(),
                             BETTER_MAIN_ADDRESS_THRESHHOLD)) ==
              CompareResult.BETTER) && (result == CompareResult.BETTER) ||
              (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getAddressNumberScore(), other.getAddressNumberScore())) ==
               CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getPreThoroughfareTypeScore(), other.getPreThoroughfareTypeScore())) ==
               CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getPostThoroughfareTypeScore(), other.getPostThoroughfareTypeScore())) ==
               CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getPostDirectionalScore(), other.getPostDirectionalScore())) ==
               CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getAreaName1(), best.getAreaName1Score(),
                              other.getAreaName1(), other.getAreaName1Score(),
                              BETTER_AREANAME1_THRESHHOLD)) ==
               CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getAreaName2(), best.getAreaName2Score(),
                              other.getAreaName2(), other.getAreaName2Score(),
                              BETTER_AREANAME2_THRESHHOLD)) ==
                CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getAreaName3(), best.getAreaName3Score(),
                              other.getAreaName3(), other.getAreaName3Score(),
                              BETTER_AREANAME3_THRESHHOLD)) ==
              CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          (!useAN4 || ((bestIsBetter |= (result = compare(best.getAreaName4(), best.getAreaName4Score(),
                              other.getAreaName4(), other.getAreaName4Score(),
                              BETTER_AREANAME4_THRESHHOLD)) ==
              CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL))) &&
          ((bestIsBetter |= (result = comparePostCodes(best.getPostCode1(), best.getPostCode1Score(),
                                       other.getPostCode1(), other.getPostCode1Score(),
                                       inputAddresses[0].getPostCode1())) ==
              CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)) &&
          ((bestIsBetter |= (result = compare(best.getPlaceName(), best.getPlaceNameScore(),
                              other.getPlaceName(), other.getPlaceNameScore(),
                              BETTER_PLACE_NAME_THRESHHOLD)) ==
              CompareResult.BETTER) && (result == CompareResult.BETTER) || (result == CompareResult.EQUAL)))
      {
         // Reached only when every compared field was BETTER or EQUAL; if all were EQUAL,
         // bestIsBetter stays false, so exact ties are not demoted by this rule.
         return bestIsBetter;
      }
      return false;
   }

   /**
    * Example with threshold 0.2: scores 0.9 against 0.6 give BETTER; 1.0 against 0.9 give BETTER
    * through the perfect-score branch; 0.8 against 0.7 give NOT_BETTER although best is higher;
    * 0.5 against 0.5 give EQUAL only if the strings are equal or both null.
    */
   private CompareResult compare(String string1, double score1,
                                 String string2, double score2,
                                 double threshhold)
   {
      if ((score1 - score2) >= threshhold)
      {
         return CompareResult.BETTER;
      }

      // Two zero scores are EQUAL whatever the strings, so a field neither candidate scored never
      // blocks demotion.
      if ((score1 == score2) && (score1 == 0.0))
      {
         return CompareResult.EQUAL;
      }
      // at this point score1 is not significantly better than score2

      if (score1 == score2)
      {
         // With equal non-zero scores the values decide; a null string1 against a non-null string2
         // falls through to NOT_BETTER.
         if (string1 != null)
         {
            return string1.equals(string2) ? CompareResult.EQUAL : CompareResult.NOT_BETTER;
         }
         else if (string2 == null)
         {
            return CompareResult.EQUAL;
         }
      }
      else if (score1 == 1.0)
      {
         // A perfect best score counts as better whenever other's differs, even by less than the
         // threshold.
         return CompareResult.BETTER;
      }
                                                                                   
      return CompareResult.NOT_BETTER;
   }

   /**
    * No threshold here: any higher best score, however small the gap, is BETTER, and any lower one
    * is NOT_BETTER.
    */
   private CompareResult compare(double score1, double score2)
   {
      if (score1 > score2)
      {
         return CompareResult.BETTER;
      }

      if (score1 == score2)
      {
         return CompareResult.EQUAL;
      }

      return CompareResult.NOT_BETTER;
   }

   /**
    * Example with input 75011 and no perfect scores: best 75012 against other 92100 gives BETTER,
    * since only best shares the first two digits; best 92100 against other 75999 gives NOT_BETTER;
    * two partial matches or two misses give EQUAL.
    */
   private CompareResult comparePostCodes(String pc1, double score1,
                                          String pc2, double score2,
                                          String inputPC)
   {
      // Identical codes, or both null, give EQUAL whatever the scores; only a null best against a
      // present other is NOT_BETTER.
      if (pc1 == null || pc1.equals(pc2))
      {
         if (pc1 == null && pc2 != null)
         {
            return CompareResult.NOT_BETTER;
         }
      }
      else // pc1 non-null and not equal to pc2
      {
         // Once the codes differ, a perfect score decides first: best at 1.0 wins, otherwise other
         // at 1.0 makes best NOT_BETTER.
         if (score1 == 1.0)
         {
            return CompareResult.BETTER;
         }
         else if (score2 == 1.0) // and score1 not 1.0
         {
            return CompareResult.NOT_BETTER;
         }

         // scores not perfect
         if (isPartialPostcodeMatch(inputPC, pc1)) // pc1 matches ignoring last 3 in input and matched
         {
            if (!isPartialPostcodeMatch(inputPC, pc2)) // pc2 partial doesn't match
            {
               return CompareResult.BETTER;
            }
         }
         else  // pc1 doesn't match
         {
            if (isPartialPostcodeMatch(inputPC, pc2)) // but pc2 does
            {
               return CompareResult.NOT_BETTER;
            }
         }
      }
      // Scores below 1.0 are otherwise ignored; only the two-digit prefix test separates the
      // codes.
      return CompareResult.EQUAL;
   }

   /**
    * Both codes must be exactly five characters, else false; then only the first two characters
    * are compared, so 75011 and 75999 match while 7501 matches nothing.
    */
   private boolean isPartialPostcodeMatch(String inputPC, String candPC)
   {
      if (inputPC == null || inputPC.length() != 5 ||
          candPC == null || candPC.length() != 5)
      {
         return false;
      }
      return inputPC.substring(0, 2).equals(candPC.substring(0, 2));
   }
}
