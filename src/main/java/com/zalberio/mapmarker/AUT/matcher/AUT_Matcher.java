/*
 * Extends the base matcher in two ways for this country's addresses. When the input's generic
 * field 4 holds the "ISRURAL" marker, which AUT_Parser sets after borrowing street words from
 * another field, the street-name score drops to 0.01 unless the street name equals area name 3 or
 * 4. After candidates are ordered, or after two lists are merged, a best candidate whose address
 * number did not match can be replaced at the front by the first later close match that did match
 * the number and scores at least as well on the other checked fields. isBetterIgnoringAreaName4
 * and scoresAlign decide that swap.
 */
package com.zalberio.mapmarker.AUT.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.List;

public class AUT_Matcher extends CGGEMatcher1 {


    public void scoreStreetFields(InternalScoringAddress scoringAddr,
                                     ParsedAddress pAddr,
                                     MatchingOptions matchingOptions,
                                     ICGGEScorer scorer) {

        super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);

        // Runs after the base scoring, so it only adjusts scores that have already been set.
        if ("ISRURAL".equalsIgnoreCase(pAddr.getInputAddress().getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE))) {
            InternalFieldValue streetName = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
            InternalFieldValue areaName4 = scoringAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            InternalFieldValue areaName3 = scoringAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            if (null != streetName) {
                // Assumes demotion and cancels it when the street name text equals area name 4 or
                // area name 3, ignoring case; such a street was likely taken from that area field
                // by the parser.
                boolean demoteStreet = true;
                if (null != areaName4) {
                    if (streetName.toString().equalsIgnoreCase(areaName4.toString())) {
                        demoteStreet = false;
                    }
                }
                if (null != areaName3) {
                    if (streetName.toString().equalsIgnoreCase(areaName3.toString())) {
                        demoteStreet = false;
                    }
                }
                if (demoteStreet) {
                    demoteStreetScore(scoringAddr);
                }
            }
        }

    }

    /**
     * Overwrites the street-name score value with 0.01 and stores the score back; it does nothing
     * when the address has no street-name score.
     */
    private void demoteStreetScore(InternalScoringAddress scoringAddr) {
        FieldScore streetnameScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        if (streetnameScore != null) {
            streetnameScore.m_value = .01;
            scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, streetnameScore);
        }
    }

     /**
     * Matches and orders candidates.
     *
     * @param parsedAddress Parsed adddress instance
     * @param candList      List of candidates to match
     * @param options       Geocoding options
     * @return Number of close matches
     * @throws com.zalberio.mapmarker.cgge.CGGERuntimeException
     *                             CGGE runtime exception
     * @throws com.zalberio.mapmarker.cgge.CGGEInternalException
     *                             CGGE internal exception
     */
    public int matchAndOrderCandidates(ParsedAddress parsedAddress,
                                        InternalCandidateList candList,
                                        GeocodeOptions options,
                                        IDataManager dataManager) throws CGGERuntimeException, CGGEInternalException {

        // The base call orders candList with the best candidate at index 0 and returns how many
        // leading entries are close matches.
        int closeMatchCount = super.matchAndOrderCandidates(parsedAddress, candList, options, dataManager);
        if (closeMatchCount > 1) {  // no point checking if only 1 close match
            InternalScoringAddress  best = candList.getIndexedCandidate(0);
            FieldScore addressNumScore = best.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            // The swap is only tried when the best candidate has an address-number score that is
            // not marked matched.
            if (addressNumScore != null && !addressNumScore.m_matched) {

               // look for candidate that has a match for housenumber
               for (int i=1;i<closeMatchCount;i++) {
                  InternalScoringAddress other = candList.getIndexedCandidate(i);
                   FieldScore otherAddressNumScore = other.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                   if (otherAddressNumScore != null && otherAddressNumScore.m_matched) {
                       if (isBetterIgnoringAreaName4(best, other)) {   // find better alternative
                          // Removing index i before inserting at 0 keeps the rest in order: with
                          // [A, B, C] and C qualifying at i=2 the list becomes [C, A, B]; break
                          // limits this to one move.
                          List<InternalScoringAddress> l = candList.getCandidateList();
                          l.remove(i);
                          l.add(0, other);
                          break;
                       }
                   }
               }


            }
        }
        // The close-match count is returned unchanged, because a swap only reorders entries inside
        // the close range.
        return closeMatchCount;
    }

   /*
    * Looks for alternative which is equal or better on fields: streetname, post code, post thor, area1-3 or missing
    */
    public boolean isBetterIgnoringAreaName4(InternalScoringAddress best, InternalScoringAddress other) {

      // Area name 4 is not compared like the other fields: best must have a score for it, and the
      // swap is refused when other scores higher there, e.g. best 0.5 against other 0.9 returns
      // false, while other 0.5 or no score passes.
      FieldScore bestAreaName4 = best.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
      FieldScore otherAreaName4 = other.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
      if (bestAreaName4 == null) {
         return false;
      }
      if (otherAreaName4 != null && bestAreaName4.m_value < otherAreaName4.m_value) {
         return false;
      }

      // Every listed field must pass scoresAlign; one failure rejects the alternative.
      FieldType[] fields = { FieldType.STREET_NAME_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,
                             FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
                             FieldType.POST_CODE_FIELD_TYPE, FieldType.POST_DIRECTIONAL_FIELD_TYPE,
                             FieldType.POST_THOROUGHFARE_FIELD_TYPE, FieldType.PRE_DIRECTIONAL_FIELD_TYPE,
                             FieldType.PRE_THOROUGHFARE_FIELD_TYPE };
      for (FieldType field : fields) {
         if (!scoresAlign(field, best, other)) {
            return false;
         }
      }
      return true;
   }

   /**
    * @param field - field to test
    * @param best - good candidate
    * @param other - potentially equal or better candidate
    * @return true if other is equal or better than best
    */
   public boolean scoresAlign(FieldType field, InternalScoringAddress best, InternalScoringAddress other) {

      FieldScore bestScore = best.getFieldScore(field);
      FieldScore otherScore = other.getFieldScore(field);
      // Both missing counts as aligned, e.g. neither candidate has a pre-directional score.
      if (bestScore == null && otherScore == null) {
         return true; // alignment not applicable
      }
      if (bestScore != null && otherScore != null) {
         // Passes when other's score is not below best's, for example 0.8 against 0.8 or 0.9. It
         // fails for 0.8 against 0.7.
         if (otherScore.m_value < bestScore.m_value) {
            return false;
         }
         return true;
      }
      // Reached when exactly one side has a score, e.g. best scored the post code and other has
      // none, or the reverse.
      return false; // otherwise, we have a mismatch
   }

   public void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2) {

       // Checked before the base merge runs, so the swap below is only tried when both input lists
       // had candidates.
       boolean bBothHadContents = candList1.hasCandidates() && candList2.hasCandidates();
       super.mergeCandidates(candList1, candList2);

       // Applies the same front-swap rule as matchAndOrderCandidates, bounded by the merged list's
       // number of close matches.
       if (bBothHadContents && candList1.hasCloseCandidates()) {
          InternalScoringAddress best = candList1.getIndexedCandidate(0);
          FieldScore bestAddressNumScore = best.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
          if (bestAddressNumScore != null && !bestAddressNumScore.m_matched) {
             // look for candidate that has a match for housenumber
             for (int i=1;i<candList1.getNumberOfCloseMatches();i++) {
                InternalScoringAddress other = candList1.getIndexedCandidate(i);
                FieldScore otherAddressNumScore = other.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                if (otherAddressNumScore != null && otherAddressNumScore.m_matched) {
                   if (isBetterIgnoringAreaName4(best, other)) {   // find better alternative
                      List<InternalScoringAddress> l = candList1.getCandidateList();
                      l.remove(i);
                      l.add(0, other);
                      break;
                   }
                }
             }

          }
       }

   }

}
