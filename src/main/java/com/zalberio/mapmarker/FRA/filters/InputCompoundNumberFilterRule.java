/*
 * Demotes another candidate only when the input number has a non-zero suffix number and both
 * candidates matched a range on the same street, thoroughfare types, post directional, area names
 * and post code 1 with equal place-name score. It then fetches each candidate's matched range on
 * its segment side and demotes other when best's matched address number equals the input's and
 * other's differs.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * To be considered a close match (secondary candidate), a candidate
 * must match the exact compound address number in the input
 */
public class InputCompoundNumberFilterRule implements ICloseMatchFilterRule
{
   public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
   {
      InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
      InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
      // Only the first input address is read; a null parsed number means no demotion.
      ParsedNumber inputNumber = inputAddresses[0].getParsedAddressNumber();
      if ((inputNumber != null) && (inputNumber.getSuffixNumber() != 0) &&
          (best.hasMatchingRange()) && (other.hasMatchingRange()) &&
          (StringUtilities.equalStrings(best.getMainAddress(), other.getMainAddress())) &&
          (StringUtilities.equalStrings(best.getPreThoroughfareType(), other.getPreThoroughfareType())) &&
          (StringUtilities.equalStrings(best.getPostThoroughfareType(), other.getPostThoroughfareType())) &&
          (StringUtilities.equalStrings(best.getPostDirectional(), other.getPostDirectional())) &&
          (StringUtilities.equalStrings(best.getAreaName1(), other.getAreaName1())) &&
          (StringUtilities.equalStrings(best.getAreaName2(), other.getAreaName2())) &&
          (StringUtilities.equalStrings(best.getAreaName3(), other.getAreaName3())) &&
          (StringUtilities.equalStrings(best.getAreaName4(), other.getAreaName4())) &&
          (best.getPlaceNameScore() == other.getPlaceNameScore()) &&
          StringUtilities.equalStrings(best.getPostCode1(), other.getPostCode1()))
      {
         // Each range is looked up by the candidate's matched range number and segment side; a
         // null from either lookup means no demotion.
         Range bestRange = best.getSegment().getRangeAt(best.getMatchedRangeNumber(),
                                                        best.getSegmentSide());
         Range otherRange = other.getSegment().getRangeAt(other.getMatchedRangeNumber(),
                                                          other.getSegmentSide());
         if (bestRange != null && otherRange != null)
         {
            ParsedNumber bestNum = bestRange.getMatchedRangeNumber();
            ParsedNumber otherNum = otherRange.getMatchedRangeNumber();
            // Example: input 12 with a non-zero suffix, best matched 12 and other matched 14 gives
            // true; both matched 12, or best matched 14, gives false.
            if (bestNum.getAddressNumber() != otherNum.getAddressNumber() &&
                bestNum.getAddressNumber() == inputNumber.getAddressNumber())
            {
               return true;
            }
         }
      }
      return false;
   }
}
