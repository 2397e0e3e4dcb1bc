/*
 * Demotes candidate2 when both are perfect matches from the same dictionary source and only
 * candidate1 has a second post code. Several cases keep candidate2 instead: outside CASS mode when
 * its original street name equals the input's original main, and for numbered roads or ordinal
 * streets when only it matches the input main or its segment has points. It is also kept outside
 * CASS mode when candidate1 is an alias and it is not. addresses[0] must be a USA_ParsedAddress.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class MatchZip4OverNoZip4CloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;

    boolean cass_main=false;
     // skip when c2 (outside CASS mode) matches the original input main address
    String smain=((USA_ParsedAddress)addresses[0]).getOriginalMain();
    // smain is null-checked, so an input without an original main never triggers this exit.
    if (!c2.isCassMode() && (smain!=null) && (smain.equals(c2.getStreetOriginalName())))
          cass_main=true;

    if (cass_main) return false;
    if ( (c1.fromUserDictionary() == c2.fromUserDictionary()) &&
         (c1.isPerfectMatch()) &&
         (c2.isPerfectMatch()) &&
         (c1.getPostCode2() != null) && (c2.getPostCode2() == null)) {
       USA_ParsedAddress temp_addr=(USA_ParsedAddress)addresses[0];
       // for numbered roads, keep c2 when only c2 matches the inputted main address
       if ((temp_addr.isNumberedRoad() || temp_addr.isNumberedStreetWithOrdinal()) &&
          (!temp_addr.getMainAddress().equals(c1.getMainAddress())) &&
          temp_addr.getMainAddress().equals(c2.getMainAddress()))
         return false;
       // For numbered inputs, a candidate2 segment with at least one point blocks demotion even
       // when both mains are equal.
       if ((temp_addr.isNumberedRoad() || temp_addr.isNumberedStreetWithOrdinal()) &&
          (c2.getSegment().getSegmentPointCount()>0))
          return false;
         // An alias candidate1 does not push out a non-alias candidate2 outside CASS mode.
         if(!c2.isCassMode() && c1.isAlias() && !c2.isAlias())
             return false;
       return true;
    }
    return false;
  }
}
