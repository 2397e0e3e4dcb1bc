package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing whose suburb (area name 4) neither starts nor ends with a street type, which
 * belongs to the street: in "1 Queen St Auckland" the suburb is not "ST AUCKLAND".
 */
public class NZL_PreferNoTypeAsSuburbRule implements Comparator<IAddressParsing>
{
    public int compare(IAddressParsing ap1, IAddressParsing ap2)
    {
        return value(ap2) - value(ap1);
    }

    private int value(IAddressParsing parsing)
    {
        Address parsed = SingleLineUtils.getFirstParsedAddress(parsing);
        if (parsed == null || StringUtilities.isEmpty(parsed.getAreaName4()))
            return 1;
        String suburb = parsed.getAreaName4().trim();
        String last = suburb.substring(suburb.lastIndexOf(' ') + 1);
        String first = suburb.indexOf(' ') > 0 ? suburb.substring(0, suburb.indexOf(' ')) : suburb;
        return (NZL_ThoroughfareTypes.getThoroughfareType(last) != null
                || NZL_ThoroughfareTypes.getThoroughfareType(first) != null) ? 0 : 1;
    }
}
