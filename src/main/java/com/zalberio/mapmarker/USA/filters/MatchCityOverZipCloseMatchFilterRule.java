/*
 * Applies two tests to candidates with equal combined address scores, and each test needs both
 * candidates to come from the same dictionary source. The first is a full additional-field score
 * against a partial one. The second is exact area names with an inexact ZIP against an exact ZIP
 * with an inexact area name.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class prefers a candidate matching the city over one matching the Zip code.
 */
public class MatchCityOverZipCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    InternalCandidateAddress c1 = (InternalCandidateAddress) candidate1;
    InternalCandidateAddress c2 = (InternalCandidateAddress) candidate2;

    // Any difference in address score leaves the decision to other rules.
    if (c1.getCombinedAddressScore() != c2.getCombinedAddressScore())
        return false;

    if ( (c1.fromUserDictionary() == c2.fromUserDictionary()) &&
         (c1.getCombinedAdditionalFieldScore() >= 1.0) &&
         (c2.getCombinedAdditionalFieldScore() < 1.0)) {
        return true;
    }

    if ( (c1.fromUserDictionary() == c2.fromUserDictionary()) &&
         (c1.getAreaName1Score() == 1.0) &&
         (c1.getAreaName3Score() == 1.0) &&
         (c1.getPostCode1Score() != 1.0)) {
        // Example: c1 with area scores 1.0 and 1.0 and ZIP 0.5 demotes c2 with area name 3 at 0.8
        // and ZIP 1.0.
        if ( ((c2.getAreaName1Score() != 1.0) ||
              (c2.getAreaName3Score() != 1.0)) &&
             (c2.getPostCode1Score() == 1.0))
            return true;
    }

    return false;
  }
}
