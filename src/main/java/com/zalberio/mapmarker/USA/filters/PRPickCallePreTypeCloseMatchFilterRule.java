/*
 * In area "PR", prefers candidate1 with the pre thoroughfare type "CL" when the input has no
 * thoroughfare type at all. Both candidates must have equal combined address scores and equal
 * pre-type scores.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PRPickCallePreTypeCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;

    // A pre or post type in the input already settles the type, so the rule stands aside.
    if (addresses[0].getPreThoroughfareType() != null || addresses[0].getPostThoroughfareType() != null)
        return false;

    // in "PR", prefer a candidate with the "CL" pre type
    if ((c1.getCombinedAddressScore() == c2.getCombinedAddressScore()) &&
        (c1.getPreThoroughfareType() != null) &&
        (c1.getPreThoroughfareTypeScore() == c2.getPreThoroughfareTypeScore()) &&
        "PR".equals(c1.getAreaName1()) &&
        (c1.getPreThoroughfareType().equals("CL"))) {
        // If both carry "CL" there is no preference; any other value, including null, demotes c2.
        if ("CL".equals(c2.getPreThoroughfareType()))
           return false;
        else
           return true;
    }
    return false;
  }
}
