/*
 * Demotes candidate2 when both are perfect matches from the same dictionary source and only
 * candidate1 has a second post code score of exactly 1.0.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class MatchingZip4CloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    InternalCandidateAddress c1 = (InternalCandidateAddress) candidate1;
    InternalCandidateAddress c2 = (InternalCandidateAddress) candidate2;

    // A c2 score of 0.9 counts as no match, so c2 is demoted as well.
    if ((c1.fromUserDictionary() == c2.fromUserDictionary()) &&
         c1.isPerfectMatch() &&
         c2.isPerfectMatch() &&
         (c1.getPostCode2Score() == 1.0) && (c2.getPostCode2Score() != 1.0)) {
      return true;
    }
    return false;
  }
}
