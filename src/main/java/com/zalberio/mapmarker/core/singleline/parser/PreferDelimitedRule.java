package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing whose split was made at a delimiter of the line.
 */
public class PreferDelimitedRule implements Comparator<IAddressParsing>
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
        return parsing.getSplit().isFromDelimited() ? 1 : 0;
    }
}
