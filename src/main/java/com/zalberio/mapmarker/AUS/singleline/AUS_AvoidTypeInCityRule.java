/*
 * Comparator rule that ranks a parsing later when any word of its city field matches one of a
 * fixed set of street-type words. The city field is AreaName3 of the first parsed address. When
 * both parsings match, or neither does, the result is 0 and the order is left to other rules.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

public class AUS_AvoidTypeInCityRule implements Comparator<IAddressParsing>
{
    /**
     * Only exact upper-case matches count. A similar list with BAY added is kept separately in
     * AUS_NoMiscWordEndingMainWhenPostTypePopulated.
     */
    private static final List<String> commonStreetTypes;
    static {
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("STREET");
        temp.add("ROAD");
        temp.add("AVENUE");
        temp.add("RD");
        temp.add("AVE");
        temp.add("LANE");
        temp.add("ESPLANADE");
        temp.add("DRIVE");
        temp.add("CIRCUIT");
        temp.add("PLACE");
        temp.add("WALK");
        temp.add("COURT");
        temp.add("VIEW");
        temp.add("BOULEVARD");
        temp.add("BLVD");
        temp.add("HWY");
        commonStreetTypes = Collections.unmodifiableList(temp);
    }

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean hasType1 = hasStreetTypeAnywhereInCityName(o1);
        boolean hasType2 = hasStreetTypeAnywhereInCityName(o2);

        if (hasType1 && !hasType2) {
            return 1;
        }
        else if (!hasType1 && hasType2) {
            return -1;
        }
        else {
            return 0;
        }
    }

    private boolean hasStreetTypeAnywhereInCityName(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        String city = parse1.getAreaName3();
        if (StringUtilities.isEmpty(city)) {
            return false;
        }
        // StringTokenizer splits on whitespace, so the city "KINGS ROAD" yields KINGS and ROAD,
        // and the match on ROAD returns true. "ROADVALE", being a single token, does not match.
        StringTokenizer st = new StringTokenizer(city);
        while (st.hasMoreTokens()) {
            if (commonStreetTypes.contains(st.nextToken())) {
                return true;
            }
        }
        return false;
    }

}
