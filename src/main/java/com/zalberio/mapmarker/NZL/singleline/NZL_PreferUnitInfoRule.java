package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer parsing with a unit information such as Flat 1, Unit 6.
 */
public class NZL_PreferUnitInfoRule implements Comparator<IAddressParsing>
{
    /**
     * Compare two IAddressParsing objects.  Prefer parsing with a unit information such as Flat 1 or Unit 6.
     *
     * @param ap1 the first parsing
     * @param ap2 the second parsing
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     */
    @Override
    public int compare(IAddressParsing ap1, IAddressParsing ap2)
    {
        boolean bHasUnitInfo1 = hasUnitInfo(ap1.getParse()[0]);
        boolean bHasUnitInfo2 = hasUnitInfo(ap2.getParse()[0]);

        // A parsing with unit info sorts first; both or neither give no preference.
        if (bHasUnitInfo1 && !bHasUnitInfo2)
            return -1;
        else if (!bHasUnitInfo1 && bHasUnitInfo2)
            return 1;
        else
            return 0;
    }

    /**
     * Both unit type and unit value must be non-empty; a type with no value, e.g. "Flat" alone,
     * does not count.
     */
    private boolean hasUnitInfo(Address address){
        return !StringUtilities.isEmpty(address.getUnitType()) && !StringUtilities.isEmpty(address.getUnitValue());
    }

}
