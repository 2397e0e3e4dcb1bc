package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * Prefer parsings with a suburb with more than one word as a post address token in the split.
 */
public class NZL_PreferMultiWordSuburbRule implements Comparator<IAddressParsing>
{

    /**
     * Compare two IAddressParsing objects.  Prefer parsings with a suburb with more than one word as a post address
     * token in the split. Otherwise no preference.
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

        // The parse goes in as the first argument and the split's address as the second.
        boolean bHasMulti1 = hasMultiWordSuburb(ap1.getParse()[0], ap1.getSplit().getAddress());
        boolean bHasMulti2 = hasMultiWordSuburb(ap2.getParse()[0], ap2.getSplit().getAddress());

        if (bHasMulti1 && !bHasMulti2)
            return -1;
        else if (!bHasMulti1 && bHasMulti2)
            return 1;
        else
            return 0;

    }

    /**
     * True only when area name 4 is non-empty, appears in the split's post address, and splits
     * into more than one token.
     */
    private boolean hasMultiWordSuburb(Address address, Address split)
    {
        if (StringUtilities.isEmpty(address.getAreaName4()) || StringUtilities.isEmpty(split.getPostAddress()))
            return false;

        // contains is a case-sensitive substring test, so area name 4 written in different case in
        // the post address does not count.
        if (!split.getPostAddress().contains(address.getAreaName4()))
        	return false;
        	
        StringWithTokens tokens = new StringWithTokens(address.getAreaName4());
        return (tokens.size() > 1);
    }

}
