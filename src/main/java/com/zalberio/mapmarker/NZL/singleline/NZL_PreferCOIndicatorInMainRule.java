package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Prefer Care Of indicator in main over post address
 */
public class NZL_PreferCOIndicatorInMainRule implements Comparator<IAddressParsing>
{

    /**
     * Matches C/ or c/ at a word boundary anywhere in the text; matches() must cover the whole
     * string, hence the leading and trailing .*.
     */
    private static Pattern CARE_OF_PATTERN = Pattern.compile(".*\\b[Cc]/.*");
    /**
     * Compare two IAddressParsing objects.  Prefer Care of indicator in main
     * field instead of post address.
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
        boolean bCOInMain1 = mainHasCO(ap1.getSplit().getAddress());
        boolean bCOInMain2 = mainHasCO(ap2.getSplit().getAddress());

        // No preference when both or neither main addresses hold the indicator.
        if (bCOInMain1 == bCOInMain2)
            return 0;

        boolean bCOInPost1 = postHasCO(ap1.getSplit().getAddress());
        boolean bCOInPost2 = postHasCO(ap2.getSplit().getAddress());

        // Post addresses must also differ before any order is given.
        if (bCOInPost1 == bCOInPost2)
            return 0;

        // Ordered only when one split has the indicator in main and the other has it in post.
        if (bCOInMain1 && bCOInPost2)
            return -1;
        else if (bCOInPost1 && bCOInMain2)
            return 1;
        else
            return 0;

    }
    
    
    /**
     * An empty main address counts as no indicator, so the pattern never runs on it.
     */
    private boolean mainHasCO(Address address)
    {
        if (StringUtilities.isEmpty(address.getMainAddress()))
            return false;

        return CARE_OF_PATTERN.matcher(address.getMainAddress()).matches();
    }

    private boolean postHasCO(Address address)
    {
        if (StringUtilities.isEmpty(address.getPostAddress()))
            return false;

        return CARE_OF_PATTERN.matcher(address.getPostAddress()).matches();
    }


}
