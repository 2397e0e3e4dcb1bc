/*
 * Ranks a parsing later when StringUtilities.isNumeric accepts the whole main-address string of
 * its split, such as a main address of only a house number.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FIN_AvoidNumericOnlyInMainSplitRule implements Comparator<IAddressParsing> {

    public int compare(IAddressParsing ap1, IAddressParsing ap2) {
        boolean hasNumMain1 = hasNumericAsMainAddress(ap1);
        boolean hasNumMain2 = hasNumericAsMainAddress(ap2);
        // Only a difference between the two flags decides the result. If both or neither are
        // numeric, the result is 0.
        if (hasNumMain1 && !hasNumMain2)
            return 1;
        if (!hasNumMain1 && hasNumMain2)
            return -1;
        return 0;
    }

    private boolean hasNumericAsMainAddress(IAddressParsing ap){
    	return StringUtilities.isNumeric(ap.getSplit().getAddress().getMainAddress());
    }
    
}
