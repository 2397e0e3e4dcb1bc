/*
 * Comparator rule that ranks first a parsing whose first parsed address has both a house number
 * and a level type. Only AUS_ParsedAddress carries a level type, so any other Address type counts
 * as lacking one.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class AUS_PreferLevelInMainRule implements Comparator<IAddressParsing>
{
    static Set<String> levelSet;
    static {
        HashSet<String> temp = new HashSet<String>();
        temp.add("LVL");
        temp.add("LEVEL");
        levelSet = Collections.unmodifiableSet(temp);
    }

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean hasType1 = hasLevelTypeAndHouseNum(o1);
        boolean hasType2 = hasLevelTypeAndHouseNum(o2);

        if (hasType1 && !hasType2) {
            return -1;
        }
        else if (!hasType1 && hasType2) {
            return 1;
        }
        else {
            return 0;
        }
    }

    private boolean hasLevelTypeAndHouseNum(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        // The house-number check comes first, so a level type without a house number still returns
        // false.
        if (!StringUtilities.isEmpty(parse1.getAddressNumber())) {
            if (parse1 instanceof AUS_ParsedAddress) {
                return !StringUtilities.isEmpty(((AUS_ParsedAddress)parse1).getLevelType());
            }
        }
        return false;
    }

}
