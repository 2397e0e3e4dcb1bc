package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Of two parsings that both found a good four digit postcode in their post address, prefers the
 * one from a reverse split, where the postcode and place come before the street.
 */
public class NZL_PreferReverseFourDigitPostCodeRule implements Comparator<IAddressParsing>
{
    public int compare(IAddressParsing ap1, IAddressParsing ap2)
    {
        // False makes an empty post code bad, so only parsings with a four digit code count.
        boolean bGood1 = NZL_SingleLineUtils.hasGoodPostCode(ap1.getParse()[0], ap1.getSplit().getAddress(), false);
        boolean bGood2 = NZL_SingleLineUtils.hasGoodPostCode(ap2.getParse()[0], ap2.getSplit().getAddress(), false);
        if (!bGood1 || !bGood2)
            return 0;
        boolean bReverse1 = ap1.getSplit().isFromReverseSplit();
        boolean bReverse2 = ap2.getSplit().isFromReverseSplit();
        if (bReverse1 == bReverse2)
            return 0;
        return bReverse1 ? -1 : 1;
    }
}
