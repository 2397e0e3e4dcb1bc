/*
 * Demotes candidate2 when candidate1's main address score is exactly 1.0 and candidate2's is not.
 * All other street-part scores must also be equal, so the main address is the only difference:
 * address number, pre and post address, and pre and post thoroughfare type.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class MainExactOnlyDiffCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;

    boolean demote = false;
    double score1 = c1.getMainAddressScore();
    double score2 = c2.getMainAddressScore();
    // demote is set only when c1's main score is 1.0 and c2's is not. When both are exact, demote stays
    // false and the method returns false.
    if (score1==1.0 && score2!=1.0)
        demote=true;
    else if (score1!=1.0 && score2==1.0)
        return false;
    else if (score1!=1.0)
        return false;

    // Each score is compared with ==, so any difference, such as address number 1.0 against 0.9,
    // keeps candidate2.
    if (demote
        && c1.getAddressNumberScore() ==
        c2.getAddressNumberScore()
        && c1.getPostAddressScore() ==
        c2.getPostAddressScore()
        && c1.getPostThoroughfareTypeScore() ==
        c2.getPostThoroughfareTypeScore()
        && c1.getPreThoroughfareTypeScore() ==
        c2.getPreThoroughfareTypeScore()
        && c1.getPreAddressScore() ==
        c2.getPreAddressScore()
        ) {
      return true;
    }
    return false;
  }
}
