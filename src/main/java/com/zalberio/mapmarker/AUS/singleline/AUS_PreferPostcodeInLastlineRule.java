/*
 * Orders parsings so that those whose first parsed address has a postcode sort first.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing whose last line gave a postcode.
 */
public class AUS_PreferPostcodeInLastlineRule implements Comparator<IAddressParsing>
{
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        // The operands are swapped so that value 1 sorts before 0: with o2 having a postcode and
        // o1 not, 1 - 0 is positive, so o2 comes first.
        return value(o2) - value(o1);
    }

    private int value(IAddressParsing parsing)
    {
        Address parsed = SingleLineUtils.getFirstParsedAddress(parsing);
        return (parsed != null && !StringUtilities.isEmpty(parsed.getPostCode1())) ? 1 : 0;
    }
}
