package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class returns true if the c1 is matched from user dictionary but c2 is match from base.
 * In other words, it gives preference to user dict rather than base.
 **/

public class IntersectionPreferUDCloseMatchFilterRule implements ICloseMatchFilterRule {

  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    InternalIntersectionCandidateAddress c1 = (InternalIntersectionCandidateAddress) candidate1;
    InternalIntersectionCandidateAddress c2 = (InternalIntersectionCandidateAddress) candidate2;

    // Only the first street candidate of each intersection is compared. Its dictionary source
    // stands for the whole intersection.
    USA_InternalCandidateAddress icc1 = (USA_InternalCandidateAddress)c1.getCandidate1();
    USA_InternalCandidateAddress icc2 = (USA_InternalCandidateAddress)c2.getCandidate1();

    // The prefer-UD switch is read from c1's candidate only.
    if( !icc1.isPreferUDOn() ) return false;

    if ( icc1.fromUserDictionary() && icc1.fromUserDictionary() != icc2.fromUserDictionary()) return true;
    else return false;

  }
}
