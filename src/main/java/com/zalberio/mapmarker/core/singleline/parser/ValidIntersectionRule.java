package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing with no intersection half that lacks a street.
 */
public class ValidIntersectionRule implements Comparator<IAddressParsing>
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
        Address[] parse = parsing.getParse();
        for (int i = 0; parse != null && parse.length > 1 && i < parse.length; i++)
        {
            if (StringUtilities.isEmpty(parse[i].getMainAddress()))
            {
                return 0;
            }
        }
        return 1;
    }
}
