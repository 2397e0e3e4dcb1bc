/*
 * For input flagged as military, demotes candidate2 when candidate1 has an exact area name 1 and
 * ZIP but an inexact area name 3. candidate2 must match area name 3 exactly but miss on area name
 * 1 or ZIP, and the combined address scores must be equal.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class MatchZipOverCityMilitaryCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;

    // Check for "APO" / "FPO" / "DPO"
    if (!c1.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_MILITARY))
      return false;
    if (c1.getCombinedAddressScore() != c2.getCombinedAddressScore())
        return false;
    if  ( (c1.getAreaName1Score() == 1.0) &&
          (c1.getAreaName3Score() != 1.0) &&
          (c1.getPostCode1Score() == 1.0)) {
        // Example: c1 at 1.0, 0.5 and 1.0 demotes c2 at 0.6, 1.0 and 1.0.
        if (((c2.getAreaName1Score() != 1.0) || (c2.getPostCode1Score() != 1.0)) &&
            (c2.getAreaName3Score() == 1.0))
             return true;
    }
    return false;
  }


}
