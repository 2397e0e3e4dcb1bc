package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers, of two parsings with a parsed city (area name 3), the one with the shorter city.
 */
public class ShorterA3Rule implements Comparator<IAddressParsing>
{
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        return value(o2) - value(o1);
    }

    /**
     * @return the weight of the parsing; the parsing with the higher weight sorts first
     */
    protected int value(IAddressParsing parsing)
    {
        Address parsed = SingleLineUtils.getFirstParsedAddress(parsing);
        return (parsed == null || StringUtilities.isEmpty(parsed.getAreaName3())) ? Integer.MIN_VALUE / 2 : -parsed.getAreaName3().length();
    }
}
