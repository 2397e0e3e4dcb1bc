package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * Prefer parsing with a suburb over one with a multi word main address.
 */
public class NZL_PreferSuburbOverMultiWordMainAddressRule implements Comparator<IAddressParsing>
{

    /**
     * Compare two IAddressParsing objects from reverse splits, preferring the one without a multi word
     * main address and a missing suburb.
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

        // Applies only when both parsings come from reverse splits; any other pair gets no
        // preference.
        if (ap1.getSplit().isFromReverseSplit() == false || ap2.getSplit().isFromReverseSplit() == false)
            return 0;

        // A problem parsing has no area name 4 but a main address of more than one token, and
        // sorts after the other.
        boolean bProblem1 = StringUtilities.isEmpty(ap1.getParse()[0].getAreaName4()) && hasMultiWordMainAddress(ap1.getParse()[0]);
        boolean bProblem2 = StringUtilities.isEmpty(ap2.getParse()[0].getAreaName4()) && hasMultiWordMainAddress(ap2.getParse()[0]);


        if (bProblem1 && !bProblem2)
            return 1;
        else if (!bProblem1 && bProblem2)
            return -1;
        else
            return 0;
    }

    private boolean hasMultiWordMainAddress(Address address)
    {
        // An empty main address is never multi-word.
        if (StringUtilities.isEmpty(address.getMainAddress()))
            return false;

        StringWithTokens tokens = new StringWithTokens(address.getMainAddress());

        return (tokens.size() > 1);
    }

}
