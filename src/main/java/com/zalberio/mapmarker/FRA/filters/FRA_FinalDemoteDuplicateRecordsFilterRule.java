/*
 * Demotes another candidate only when it duplicates the best one. demoteOther checks, in order,
 * that all recorded scores and counts match, that the formatted location and street addresses
 * match, then the place name, area names 1 to 4, the additional-field map and the address number.
 * Each step returns false at the first difference, so the cheap numeric comparisons run before the
 * string and map comparisons.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A rule that demotes candidates that have identical scores and
 * identical address information, including the formatted location and
 * street addresses.
 */
public class FRA_FinalDemoteDuplicateRecordsFilterRule
   implements ICloseMatchFilterRule
{
   public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
   {
      // The input addresses are ignored; only the two candidates are compared, and both must be
      // InternalCandidateAddress or the cast throws.
      InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
      InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

      if (!scoresMatch(best, other))
      {
         return false;
      }

      if (!StringUtilities.equalStrings(best.getFormattedLocationAddress(), other.getFormattedLocationAddress()) ||
          !StringUtilities.equalStrings(best.getFormattedStreetAddress(), other.getFormattedStreetAddress()))
      {
         return false;
      }

      // The formatted addresses and all scores match; the place name and
      // area names must match as well.

      if (!StringUtilities.equalStrings(best.getPlaceName(), other.getPlaceName()))
      {
         return false;
      }

      if (!areaNamesMatch(best, other))
      {
         return false;
      }

      // The additional fields and the address number must also match.
      if (!additionalFieldsMatch(best, other))
      {
         return false;
      }

      if (!StringUtilities.equalStrings(best.getAddressNumber(), other.getAddressNumber()))
      {
         return false;
      }
      
      // Every compared value matched, so other carries nothing best lacks and is demoted.
      return true;
   }

   /**
    * Uses exact != on each value, so scores differing by any amount block demotion; the count of
    * matched address number fields and the dictionary priority must also be identical.
    */
   private boolean scoresMatch(InternalCandidateAddress best, InternalCandidateAddress other)
   {
      if (best.getCombinedAddressScore() != other.getCombinedAddressScore() ||
          best.getMainAddressScore() != other.getMainAddressScore() ||
          best.getAreaName1Score() != other.getAreaName1Score() ||
          best.getAreaName2Score() != other.getAreaName2Score() ||
          best.getAreaName3Score() != other.getAreaName3Score() ||
          best.getAreaName4Score() != other.getAreaName4Score() ||
          best.getPostCode1Score() != other.getPostCode1Score() ||
          best.getPostCode2Score() != other.getPostCode2Score() ||
          best.getGenericField1Score() != other.getGenericField1Score() ||
          best.getGenericField2Score() != other.getGenericField2Score() ||
          best.getGenericField3Score() != other.getGenericField3Score() ||
          best.getGenericField4Score() != other.getGenericField4Score() ||
          best.getPlaceNameScore() != other.getPlaceNameScore() ||
          best.getPostAddressScore() != other.getPostAddressScore() ||
          best.getPreAddressScore() != other.getPreAddressScore() ||
          best.getPreThoroughfareTypeScore() != other.getPreThoroughfareTypeScore() ||
          best.getPostThoroughfareTypeScore() != other.getPostThoroughfareTypeScore() || 
          best.getUnitTypeScore() != other.getUnitTypeScore() ||
          best.getAdditionalParserFieldsScore() != other.getAdditionalParserFieldsScore() ||
          best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore() ||
          best.getCntAddressNumberFieldsMatched() != other.getCntAddressNumberFieldsMatched() ||
          best.getDictionaryPriority() != other.getDictionaryPriority())
      {
         return false;
      }
      return true;
   }

   /**
    * All four area names are compared, with no check on whether area name 4 took part in scoring.
    */
   private boolean areaNamesMatch(InternalCandidateAddress best, InternalCandidateAddress other)
   {
      if (!StringUtilities.equalStrings(best.getAreaName1(), other.getAreaName1()) ||
          !StringUtilities.equalStrings(best.getAreaName2(), other.getAreaName2()) ||
          !StringUtilities.equalStrings(best.getAreaName3(), other.getAreaName3()) ||
          !StringUtilities.equalStrings(best.getAreaName4(), other.getAreaName4()))
         {
         return false;
      }
      return true;
   }

   /**
    * The maps are raw: keys are cast to String and values read as String, so any non-String entry
    * throws ClassCastException.
    */
   private boolean additionalFieldsMatch(InternalCandidateAddress best, InternalCandidateAddress other)
   {
      HashMap bestMap = best.getAdditionalFields();
      HashMap otherMap = other.getAdditionalFields();

      // Comparing key sets first means the loop never looks up a key absent from otherMap, and two
      // empty maps match.
      if (!bestMap.keySet().equals(otherMap.keySet()))
      {
         return false;
      }
      // Else the key sets are identical
      for (Iterator it = bestMap.keySet().iterator(); it.hasNext();)
      {
         String key = (String) it.next();
         // Values are compared key by key, so the maps' iteration order does not matter.
         if (!StringUtilities.equalStrings((String) bestMap.get(key), (String) otherMap.get(key)))
         {
            return false;
         }
      }
      return true;
   }
}
