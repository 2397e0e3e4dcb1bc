package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer parsing where the post address starts or ends with the post code.
 */
public class NZL_PreferPostCodeStartOrEndPostAddressRule implements Comparator<IAddressParsing>
{

    /**
     * Compare two IAddressParsing objects.  Among parsings that both have a post code, prefer the one
     * whose post code starts or ends the post address. Otherwise no preference.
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
        // Only the first parse's post code is read; if either parsing lacks one, there is no
        // preference.
        boolean bHasPostCode1 = !StringUtilities.isEmpty(ap1.getParse()[0].getPostCode1());
        boolean bHasPostCode2 = !StringUtilities.isEmpty(ap2.getParse()[0].getPostCode1());

        if (bHasPostCode1 && bHasPostCode2)
        {
            // Plain prefix or suffix test, e.g. post code "1024" ends "AUCKLAND 1024" but neither
            // starts nor ends "AUCKLAND 1024 NZ".
            boolean bStartsOrEnds1 = NZL_SingleLineUtils.startsOrEnds(ap1.getParse()[0].getPostCode1(), ap1.getSplit().getAddress().getPostAddress());
            boolean bStartsOrEnds2 = NZL_SingleLineUtils.startsOrEnds(ap2.getParse()[0].getPostCode1(), ap2.getSplit().getAddress().getPostAddress());

            // A post code at either edge sorts first; both or neither give no preference.
            if (bStartsOrEnds1 && !bStartsOrEnds2)
                return -1;
            if (!bStartsOrEnds1 && bStartsOrEnds2)
                return 1;

            return 0;
        }
        else
            return 0;
    }
}
