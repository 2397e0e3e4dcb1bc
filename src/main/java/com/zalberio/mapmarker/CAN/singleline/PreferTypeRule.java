/*
 * Compares only the first parsed address of each parsing: -1 or 1 picks the one that alone has a
 * thoroughfare type, and 0 means both have one or neither does.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing that has a pre- or post-thoroughfare type.
 */
class PreferTypeRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        // A non-empty type in either slot counts the same, so a parsing with both types does not
        // beat one with only one.
        boolean hasType1 = !StringUtilities.isEmpty(o1.getParse()[0].getPostThoroughfareType()) ||
                           !StringUtilities.isEmpty(o1.getParse()[0].getPreThoroughfareType());
        boolean hasType2 = !StringUtilities.isEmpty(o2.getParse()[0].getPostThoroughfareType()) ||
                           !StringUtilities.isEmpty(o2.getParse()[0].getPreThoroughfareType());

        if (hasType1 && !hasType2)
            return -1;

        if (!hasType1 && hasType2)
            return 1;

        return 0;
    }
}
