package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Among parsings with both address number and post code, prefer the
 * one with a good four digit post code found in the split's post address.
 */
public class NZL_HNAndPCRule implements Comparator<IAddressParsing>
{
    /**
     * Among parsings with both address number and post code, prefer the
     * one with a good four digit post code found in the split's post address.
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
        // Only the first parse is read, and a parsing counts here only when both its address
        // number and its post code are non-empty.
        boolean bHasBoth1 = !StringUtilities.isEmpty(ap1.getParse()[0].getAddressNumber())
                                  && !StringUtilities.isEmpty(ap1.getParse()[0].getPostCode1());
        boolean bHasBoth2 = !StringUtilities.isEmpty(ap2.getParse()[0].getAddressNumber())
                                  && !StringUtilities.isEmpty(ap2.getParse()[0].getPostCode1());

        if (bHasBoth1 && bHasBoth2)
        {
            // False means an empty post code is not good, so only a four-character code found in
            // the split's post address wins.
            boolean bGood1 = NZL_SingleLineUtils.hasGoodPostCode(ap1.getParse()[0], ap1.getSplit().getAddress(), false);
            boolean bGood2 = NZL_SingleLineUtils.hasGoodPostCode(ap2.getParse()[0], ap2.getSplit().getAddress(), false);

            if (bGood1 && !bGood2)
                return -1;
            if (!bGood1 && bGood2)
                return 1;

            // No preference when both or neither are good.
            return 0;
        }
        else
            return 0;
    }
}
