package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer street type in post address more than pre thoroughfare type
 */
public class NZL_PreferPostTypeOverPreTypeRule implements Comparator<IAddressParsing>
{
    /**
     * Compare two IAddressParsing objects.  Prefer post address street types.
     * Eg Drive Point Chev Rd.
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
        
        // Only emptiness matters; the type values themselves are not inspected.
        boolean bHasPreType1 = !StringUtilities.isEmpty(ap1.getParse()[0].getPreThoroughfareType());
        boolean bHasPreType2 = !StringUtilities.isEmpty(ap2.getParse()[0].getPreThoroughfareType());
        boolean bHasPostType1 = !StringUtilities.isEmpty(ap1.getParse()[0].getPostThoroughfareType());
        boolean bHasPostType2 = !StringUtilities.isEmpty(ap2.getParse()[0].getPostThoroughfareType());
        
        // Ordered only when one parsing has a post type and the other a pre type; when each has
        // both types the result is 0.
        if (bHasPostType1 && bHasPreType2 && !(bHasPreType1 && bHasPostType2))
            return -1;
        
        if (bHasPreType1 && bHasPostType2 && !(bHasPostType1 && bHasPreType2))
            return 1;

        return 0;

    }

}
