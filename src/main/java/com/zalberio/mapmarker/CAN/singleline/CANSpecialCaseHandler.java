package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.List;

/**
 * Expects the list sorted best first; an empty list throws. Returns at most one parsing, the
 * second-ranked, in an immutable list.
 */
class CANSpecialCaseHandler {

    // Returns parsings, besides the top one, that should also be kept.
    public List<IAddressParsing> getSpecialCaseParsings(List<IAddressParsing> parsings) {

        // A unit type of "STE" with a non-numeric value may really be "Sainte",
        // so the second parsing is kept as well.
        Address topParse = parsings.get(0).getParse()[0];
        boolean possiblyConfusedSaint =
        StringUtilities.equalStrings("STE", topParse.getUnitType()) &&
                 !StringUtilities.hasNumeric(topParse.getUnitValue());

        // With only one parsing there is nothing to add, even when the unit type looks like a
        // confused saint.
        if (possiblyConfusedSaint && parsings.size() > 1) {
            return Collections.singletonList(parsings.get(1));
        }
        else {
            return Collections.<IAddressParsing>emptyList();
        }
    }
  }
