/*
 * Decides whether candidate1 should demote candidate2 when both have the same combined address
 * score but differ in their city, state and ZIP field scores. It returns true only after the
 * address scores tie and the additional-field scores differ, and only when both candidates come
 * from the same dictionary source.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class CityStateZipCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;

    if (c1.getCombinedAddressScore() != c2.getCombinedAddressScore())
        return false;

    // Equal additional-field scores leave nothing to separate the pair, so no demotion.
    if (c1.getCombinedAdditionalFieldScore() ==
        c2.getCombinedAdditionalFieldScore())
        return false;

    if ( (c1.fromUserDictionary() == c2.fromUserDictionary()) &&
         (c1.getCombinedAdditionalFieldScore() >= 1.0) &&
         (c2.getCombinedAdditionalFieldScore() < 1.0)) {
        return true;
    }

    // c1 qualifies with exact area name 1 and area name 3 scores, or with an exact ZIP score when
    // the input did have a ZIP; c2 is spared only when all three of its scores are 1.0.
    if ( (c1.fromUserDictionary() == c2.fromUserDictionary()) &&
         ( (c1.getAreaName1Score() == 1.0 && c1.getAreaName3Score() == 1.0) ||
           ((c1.getPostCode1Score() == 1.0) && (!c1.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_ZIP)))
         )) {
        if ( (c2.getAreaName1Score() == 1.0) &&
             (c2.getAreaName3Score() == 1.0) &&
             (c2.getPostCode1Score() == 1.0))
            return false;
        return true;
    }
    return false;
  }
}
