package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Prefer Main Address containing RD to the Post Address with RD
 * in it.
 */
public class NZL_PreferRDInMainAddressSplitRule implements Comparator<IAddressParsing>
{

    /**
     * Matches RD, or RD followed by digits, as a whole word anywhere in the text in any letter
     * case; e.g. "RD 3" and "rd12" match, "ROAD" and "3RD" do not.
     */
    private static Pattern RD_PATTERN = Pattern.compile(".*\\b[Rr][Dd]\\b.*|.*\\b[Rr][Dd]\\d*\\b.*");
    /**
     * Choose RD in the main address instead of post address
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
        boolean mainHas1 = mainHasRD(ap1.getSplit().getAddress());
        boolean mainHas2 = mainHasRD(ap2.getSplit().getAddress());

        // No preference when both or neither main addresses hold RD.
        if ( mainHas1 == mainHas2)
            return 0;

        boolean postHas1 = postHasRD(ap1.getSplit().getAddress());
        boolean postHas2 = postHasRD(ap2.getSplit().getAddress());

        // Post addresses must also differ before any order is given.
        if (postHas1 == postHas2)
            return 0;

        // Ordered only when one split has RD in main and the other has RD in post.
        if (mainHas1 && postHas2)
            return -1;
        else if (mainHas2 && postHas1)
            return 1;
        else
            return 0;

    }

    /**
     * An empty main address counts as no RD; matches() must cover the whole string, hence .* on
     * both sides.
     */
    private boolean mainHasRD(Address address)
    {
        return !StringUtilities.isEmpty(address.getMainAddress()) 
        		&& RD_PATTERN.matcher(address.getMainAddress()).matches();

    }

    private boolean postHasRD(Address address)
    {
        return !StringUtilities.isEmpty(address.getPostAddress()) 
        		&& RD_PATTERN.matcher(address.getPostAddress()).matches();
    }
}
