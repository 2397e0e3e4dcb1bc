/*
 * Comparator rule for one specific pairing of parsings. A parsing with a city, no house number and
 * an all-numeric main address ranks after a parsing with no city, a house number and a main
 * address containing no digits. Every other pairing compares equal.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class AUS_PreferHnToNumericStreetWhenNoCityRule implements Comparator<IAddressParsing>
{

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean hasCity1 = hasCityAndNumericStreetNoHn(o1);
        boolean hasCity2 = hasCityAndNumericStreetNoHn(o2);

        // Example: o1 has main "12", a city and no number, while o2 has number "12", a non-numeric
        // main and no city; this branch returns 1 and o2 ranks first. Both shapes must appear on
        // opposite sides, so having the first shape alone is not penalized.
        if (hasCity1 && !hasCity2 && hasHnAndStreetButNoCity(o2)) {
            return 1;
        }
        else if (!hasCity1 && hasCity2 && hasHnAndStreetButNoCity(o1)) {
            return -1;
        }
        else {
            return 0;
        }
    }

    private boolean hasHnAndStreetButNoCity(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        if (StringUtilities.isEmpty(parse1.getAreaName3()) &&
                !StringUtilities.isEmpty(parse1.getAddressNumber()) &&
                !StringUtilities.isEmpty(parse1.getMainAddress()) &&
                !StringUtilities.hasNumeric(parse1.getMainAddress())) {

            return true;
        }
        return false;
    }

    private boolean hasCityAndNumericStreetNoHn(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        if (!StringUtilities.isEmpty(parse1.getAreaName3()) &&
                StringUtilities.isEmpty(parse1.getAddressNumber()) &&
                StringUtilities.isNumeric(parse1.getMainAddress())) {
            return true;
        }
        return false;
    }

}
