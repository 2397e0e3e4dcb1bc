package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class demotes the c2 if following conditions are met:
 * 1) Input main address is a numeric road or Numbered Street with ordinal
 * 2) if c1 match to the main address and c2 does not
 **/

public class NonCASSNumericRoadCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    // Only c1's mode is checked. c2 is cast after the early exits, so those exits happen before
    // any cast of candidate2.
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    // only applies outside CASS mode
    if (c1.isCassMode()) return false;

    // addresses[0] must be a USA_ParsedAddress. Its main address must be non-null once both
    // candidates are perfect matches.
    USA_ParsedAddress temp_addr=(USA_ParsedAddress)addresses[0];
    if (! (temp_addr.isNumberedRoad() || temp_addr.isNumberedStreetWithOrdinal())) return false;

    InternalCandidateAddress c2 = (InternalCandidateAddress) candidate2;
    // Both candidates must be perfect matches. Otherwise c2 is kept.
    if (c1.isPerfectMatch() && c2.isPerfectMatch()) {
      // demote c2 if c1 matches the main address and c2 does not match it
      if (temp_addr.getMainAddress().equals(c1.getMainAddress()) &&
          !temp_addr.getMainAddress().equals(c2.getMainAddress()))
        return true;
      // for same main, demote c2 if only c1 has a second post code
      else if (c1.getMainAddress().equals(c2.getMainAddress()) &&
          (c1.getPostCode2()!=null) && (c2.getPostCode2()==null))
        return true;
    }

    return false;
  }
}
