/*
 * Ranks single-line parsings by how many of nine fields of their first parsed address hold text,
 * so that sorting puts fuller parsings first.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing that filled more fields of its parsed address.
 */
public class NumberOfFieldsParsedRule implements Comparator<IAddressParsing>
{
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        // Counts stay between 0 and 9, so the subtraction cannot overflow; counts 7 for o1 and 4
        // for o2 give 4 - 7 = -3, and o1 sorts first.
        return value(o2) - value(o1);
    }

    /**
     * @return the weight of the parsing; the parsing with the higher weight sorts first
     */
    protected int value(IAddressParsing parsing)
    {
        Address parsed = SingleLineUtils.getFirstParsedAddress(parsing);
        if (parsed == null)
        {
            // A parsing without a first parsed address ranks level with one that filled no field.
            return 0;
        }
        // Only the fields listed here count toward the rank.
        String[] fields = { parsed.getMainAddress(), parsed.getAddressNumber(), parsed.getPreThoroughfareType(),
                parsed.getPostThoroughfareType(), parsed.getAreaName1(), parsed.getAreaName2(), parsed.getAreaName3(),
                parsed.getAreaName4(), parsed.getPostCode1() };
        int count = 0;
        for (int i = 0; i < fields.length; i++)
        {
            if (!StringUtilities.isEmpty(fields[i]))
            {
                count++;
            }
        }
        return count;
    }
}
