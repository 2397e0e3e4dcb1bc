/*
 * Prefers candidate1 when it is a perfect match ignoring city and candidate2 is not, both from the
 * same dictionary source. Outside CASS mode it also prefers candidate1 when its original street
 * name equals the input's original main and candidate2 has none. Only candidate1 decides whether
 * CASS mode applies.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PerfectMatchCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;

    // In CASS mode only the perfect-match test counts; the original-name check below is never
    // reached.
    if (c1.isCassMode()) {
        return ((c1.fromUserDictionary() == c2.fromUserDictionary()) &&
                (c1.isPerfectMatchExcludingCity()) &&
                (!c2.isPerfectMatchExcludingCity()));
    }

    boolean ret=( (c1.fromUserDictionary() == c2.fromUserDictionary()) &&
                  (c1.isPerfectMatchExcludingCity()) &&
                  (!c2.isPerfectMatchExcludingCity()) );

    // prefer c1 when its original street name equals the original input main address
    if (((c1.fromUserDictionary() == c2.fromUserDictionary()) &&
                     c1.getStreetOriginalName()!=null && ((USA_ParsedAddress)addresses[0]).getOriginalMain()!=null &&
                     c2.getStreetOriginalName()==null &&
                     ((USA_ParsedAddress)addresses[0]).getOriginalMain().equals(c1.getStreetOriginalName()))) {
       return true;
    }

    // Falls back to the perfect-match result when the original-name check does not apply.
    return ret;
  }
}
