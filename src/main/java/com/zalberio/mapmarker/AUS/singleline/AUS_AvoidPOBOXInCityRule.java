package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Ranks a parsing later when its city (area name 3) holds a post box word, which belongs to the
 * main address: "PO BOX 12 SYDNEY" is not the city "BOX 12 SYDNEY".
 */
public class AUS_AvoidPOBOXInCityRule implements Comparator<IAddressParsing>
{
    private static final Set<String> PO_BOX_WORDS = new HashSet<String>(Arrays.asList(
            "PO", "P.O.", "GPO", "BOX", "LOCKED", "PRIVATE", "BAG", "POSTE", "RESTANTE"));

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        return value(o1) - value(o2);
    }

    private int value(IAddressParsing parsing)
    {
        Address parsed = SingleLineUtils.getFirstParsedAddress(parsing);
        if (parsed == null || parsed.getAreaName3() == null)
            return 0;
        StringTokenizer st = new StringTokenizer(parsed.getAreaName3().toUpperCase());
        while (st.hasMoreTokens())
        {
            if (PO_BOX_WORDS.contains(st.nextToken()))
                return 1;
        }
        return 0;
    }
}
