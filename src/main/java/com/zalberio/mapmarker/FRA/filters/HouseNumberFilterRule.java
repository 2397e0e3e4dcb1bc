/*
 * Demotes another candidate on house-number grounds once the rest of the address is no better for
 * it: best must match at least as well on main address and post code 1, equally on place name and
 * area names (area name 4 only when in use), with identical thoroughfare type and post directional
 * strings. An if/else-if chain then tries a parity test when both candidates matched a range, a
 * range-versus-no-range test, and a distance test between the input number and each candidate's
 * parsed number; the first branch whose full condition holds decides, and its failed inner test
 * gives false.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demotes a candidate whose house number or range matches the input
 * number less well than that of the best candidate, when the other
 * address components match equally well.
 */
public class HouseNumberFilterRule implements ICloseMatchFilterRule
{
   public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
   {
      FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress) bestCandidate;
      FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress) otherCandidate;
      // Only the first input address's parsed number is used; when it is null, no range or number
      // test runs and the rule returns false.
      ParsedNumber inputNumber = inputAddresses[0].getParsedAddressNumber();
      // Area name 4 scores count only if either candidate scored AN3 against AN4 or the first
      // input address has a non-empty area name 4.
      boolean useAN4 = best.isScoredAN3againstAN4() ||
                       other.isScoredAN3againstAN4() ||
                       !StringUtilities.isEmpty(inputAddresses[0].getAreaName4());

      if ((best.getMainAddressScore() >= other.getMainAddressScore()) &&
          (best.getPlaceNameScore() == other.getPlaceNameScore()) &&
          (best.getAreaName1Score() == other.getAreaName1Score()) &&
          (best.getAreaName2Score() == other.getAreaName2Score()) &&
          (best.getAreaName3Score() == other.getAreaName3Score()) &&
          (!useAN4 || best.getAreaName4Score() == other.getAreaName4Score()) &&
          (best.getPostCode1Score() >= other.getPostCode1Score()) &&
          (StringUtilities.equalStrings(best.getPreThoroughfareType(), other.getPreThoroughfareType())) &&
          (StringUtilities.equalStrings(best.getPostThoroughfareType(), other.getPostThoroughfareType())) &&
          (StringUtilities.equalStrings(best.getPostDirectional(), other.getPostDirectional())))

      {
         // When both candidates matched a range, parity alone decides; a null range or a failed
         // parity test returns false without trying the branches below.
         if ((inputNumber != null) && (best.hasMatchingRange()) && (other.hasMatchingRange()))
         {
            Range bestRange = best.getSegment().getRangeAt(best.getMatchedRangeNumber(),
                                                           best.getSegmentSide());
            Range otherRange = other.getSegment().getRangeAt(other.getMatchedRangeNumber(),
                                                             other.getSegmentSide());

            if (bestRange != null && otherRange != null)
            {
               int inputParity = inputNumber.isRangeOddEvenBoth();
               int parityForBest = bestRange.getOddEven();
               int parityForOther = otherRange.getOddEven();
               // demote only when other's parity differs from both best and the input, is not 0,
               // and best's parity matches the input or is 0
               if (((parityForBest != parityForOther) && (inputParity != parityForOther)) &&
                   ((parityForOther != 0) &&
                   ((parityForBest == inputParity || parityForBest == 0))))
               {
                  // Example: input parity 1, best 1, other 2 demotes; best 0, other 2, input 1
                  // also demotes; other 0, or other equal to the input's parity, never does.
                  return true;
               }
            }
         }
         else if ((inputNumber != null) && (best.hasMatchingRange()) && (!other.hasMatchingRange()) &&
                  (best.getPostCode1Score() >= other.getPostCode1Score()) &&
                  (best.getPostCode2Score() >= other.getPostCode2Score()))
         {
            return true;
         }
         else if (inputNumber != null && !inputNumber.isEmpty())
         {
            ParsedNumber bestNumber = best.getParsedAddressNumber();
            if (bestNumber != null && !bestNumber.isEmpty())
            {
               ParsedNumber otherNumber = other.getParsedAddressNumber();
               if (otherNumber == null || otherNumber.isEmpty())
               {
                  // A best with a number beats an other with none, without the post code checks
                  // the other branches apply.
                  return true;
               }
               // Both offsets use computeDifference with the same second argument; example:
               // offsets 2 and 6 demote other if best's post code 1 and 2 scores are not lower,
               // while equal offsets never demote.
               long bestOffset = inputNumber.computeDifference(bestNumber, 1);
               long otherOffset = inputNumber.computeDifference(otherNumber, 1);
               if (bestOffset < otherOffset &&
                   (best.getPostCode1Score() >= other.getPostCode1Score()) &&
                   (best.getPostCode2Score() >= other.getPostCode2Score()))
               {
                  return true;
               }
            }
         }
      }
      return false;
   }
}
