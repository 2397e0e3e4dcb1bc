package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer Parsings with both address number and post code.
 */
public class NZL_PreferHNAndPCRule implements Comparator<IAddressParsing>
{
    /**
     * Prefer Parsings with both house number and post code
     *
     * @param ap1 the first parsing
     * @param ap2 the second parsing
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second
     */
    @Override
    public int compare(IAddressParsing ap1, IAddressParsing ap2)
    {
        // Only the first parse is read; both address number and post code must be non-empty.
        boolean bHasBoth1 = !StringUtilities.isEmpty(ap1.getParse()[0].getAddressNumber())
                                  && !StringUtilities.isEmpty(ap1.getParse()[0].getPostCode1());
        boolean bHasBoth2 = !StringUtilities.isEmpty(ap2.getParse()[0].getAddressNumber())
                                  && !StringUtilities.isEmpty(ap2.getParse()[0].getPostCode1());

        // A parsing with both sorts before one lacking either; otherwise no preference.
        if (bHasBoth1 && !bHasBoth2)
            return -1;
        if (!bHasBoth1 && bHasBoth2)
            return 1;

        return 0;
    }
}
