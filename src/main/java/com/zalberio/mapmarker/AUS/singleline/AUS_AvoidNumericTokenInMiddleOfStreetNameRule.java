/*
 * Comparator rule that ranks parsings by whether the POSSIBLE_PLACE_NAME field of the first parsed
 * address is a prefix of the split's main address. A parsing with such a place ranks ahead of one
 * without it. When both have it, the parsing from a forward split ranks ahead of one from a
 * reverse split.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class AUS_AvoidNumericTokenInMiddleOfStreetNameRule implements Comparator<IAddressParsing>
{

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean hasPlace1 = hasPossiblePlace(o1);
        boolean hasPlace2 = hasPossiblePlace(o2);
        // Both match, so reverse-split origin breaks the tie; if both or neither come from reverse
        // splits the result is 0.
        if (hasPlace1 && hasPlace2) {
            if (o1.getSplit().isFromReverseSplit() && !o2.getSplit().isFromReverseSplit()) {
                return 1;
            }
            else if (!o1.getSplit().isFromReverseSplit() && o2.getSplit().isFromReverseSplit()) {
                return -1;
            }
        }
        else {
            if (hasPlace1 && !hasPlace2) {
                return -1;
            }
            else if (hasPlace2 && !hasPlace1) {
                return 1;
            }
        }
        return 0;
    }

    private boolean hasPossiblePlace(IAddressParsing parsing)
    {
        // The place comes from the parsed result but is checked against the unparsed split's main
        // address; a null or empty place yields false.
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        String place = (String)parse1.getAdditionalFields().get("POSSIBLE_PLACE_NAME");
        if (!StringUtilities.isEmpty(place)) {
            if (parsing.getSplit().getAddress().getMainAddress().startsWith(place)) {
                return true;
            }
        }
        return false;
    }
}
