/*
 * Rejects a split when every token of its trimmed main address contains a digit. It accepts the
 * split once any token has no digit, or when the main address is empty.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Only numeric characters should not be present in main address
 */
public class OnlyNumericValueInMainAddress implements IAddressSplitFilter {

    @Override
    public boolean accept(IAddressSplit split, IConstraints constraints) {
        boolean accept = false;
        String mainAddress = split.getAddress().getMainAddress();
        if(StringUtilities.isEmpty(mainAddress)) {
            return true;
        }
        String token[] = mainAddress.trim().split(" ");
        // Example: "12 3B" is rejected, while "STORGATAN 12" is accepted at its first token.
        for(String str : token) {
            if(!StringUtilities.hasNumeric(str)) {
                accept = true;
                break;
            }
        }
        return accept;
    }

}
