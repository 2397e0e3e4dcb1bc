package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer parsings with anything but RD as street type
 */
public class NZL_PreferOtherThanRDStreetTypeRule implements Comparator<IAddressParsing>
{
    /**
     * Compare two IAddressParsing objects.  Prefer non -'RD' street types.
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

        // we only deal with street types here
        if (!hasType(ap1.getParse()[0]) || !hasType(ap2.getParse()[0]))
            return 0;
        else
        {
            // An RD post type does not count against a parsing whose split main address contains
            // ROAD.
            boolean bHasRD1 = hasRDType(ap1.getParse()[0]) && !hasROADInMain(ap1.getSplit().getAddress());
            boolean bHasRD2 = hasRDType(ap2.getParse()[0]) && !hasROADInMain(ap2.getSplit().getAddress());

            // A parsing counted as RD sorts after the other; both or neither give no preference.
            if (bHasRD1 == bHasRD2)
                return 0;
            else if (bHasRD1)
                return 1;
            else
                return -1;
        }
    }

    private boolean hasType(Address address)
    {
        return !StringUtilities.isEmpty(address.getPostThoroughfareType());
    }

    private boolean hasRDType(Address address)
    {
        // Exact, case-sensitive match; "Rd" or "ROAD" as the type do not count.
        return "RD".equals(address.getPostThoroughfareType());
    }

    private boolean hasROADInMain(Address address)
    {
        // Case-sensitive substring test, so "Road" does not match while "BROADWAY" does.
        return !StringUtilities.isEmpty(address.getMainAddress()) && address.getMainAddress().contains("ROAD");
    }
}
