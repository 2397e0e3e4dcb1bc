/*
 * Cuts a matched address-number span out of a string so the rest can be searched for the next
 * house-number pattern.
 */
package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.utils.StringUtilities;

public class IND_HNRUtilities
{
    /**
     * Keeps text before startEndInx[0] and from startEndInx[1] on; e.g. "12 MG ROAD" with {0, 3}
     * gives "MG ROAD". An empty or null target, or a null number, returns the target unchanged.
     */
    protected static String extractStringForNextHnrPattern(final String target, final IND_AddressNumber addNum)
    {
        String string = target;
        if (StringUtilities.isEmpty(target) == false && addNum != null)
        {
            StringBuilder builder = new StringBuilder();
            if (addNum.startEndInx[0] + 1 <= target.length())
            {
                builder.append(target.subSequence(0, addNum.startEndInx[0]));
            }

            if (addNum.startEndInx[1] <= target.length() - 1)
            {
                builder.append(target.subSequence(addNum.startEndInx[1], target.length()));
            }

            string = builder.toString();
        }

        return string;
    }

}
