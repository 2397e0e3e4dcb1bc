package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer parsings with a house number or a good four digit postcode over parsings
 * with neither a house number nor a good postcode.
 */
public class NZL_PreferHNToShortPostCodeRule implements Comparator<IAddressParsing>
{
    /**
     * Compare two IAddressParsing objects.  Prefer parsings with a house number or a good four digit postcode
     * over parsings with neither.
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
        // True makes an empty post code good, so only a non-empty code that is not four
        // characters, or not in the split's post address, is bad.
        boolean bHasGood1 = NZL_SingleLineUtils.hasGoodPostCode(ap1.getParse()[0], ap1.getSplit().getAddress(), true);
        boolean bHasGood2 = NZL_SingleLineUtils.hasGoodPostCode(ap2.getParse()[0], ap2.getSplit().getAddress(), true);

        if (bHasGood1 == bHasGood2)
            return 0;
        else
        {
            boolean bHasHN1 = !StringUtilities.isEmpty(ap1.getParse()[0].getAddressNumber());
            boolean bHasHN2 = !StringUtilities.isEmpty(ap2.getParse()[0].getAddressNumber());

            // Reached only when exactly one post code is good; house numbers on both give no
            // preference.
            if (bHasHN1 && bHasHN2)
                return 0;

            // A problem parsing has neither a good post code nor a house number, and sorts after
            // the other.
            boolean bProblem1 = !bHasGood1 && !bHasHN1;
            boolean bProblem2 = !bHasGood2 && !bHasHN2;

            if (bProblem1 && !bProblem2)
                return 1;
            else if (bProblem2)
                return -1;

            // Reached when each parsing has one of the two, e.g. one has a good post code and the
            // other a house number.
            return 0;
        }
    }

}
