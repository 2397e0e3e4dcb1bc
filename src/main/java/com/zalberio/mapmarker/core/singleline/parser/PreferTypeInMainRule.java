package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing whose parsed main address has a thoroughfare type.
 */
public class PreferTypeInMainRule implements Comparator<IAddressParsing>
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
        return (parsed != null && (!StringUtilities.isEmpty(parsed.getPreThoroughfareType())
                || !StringUtilities.isEmpty(parsed.getPostThoroughfareType()))) ? 1 : 0;
    }
}
