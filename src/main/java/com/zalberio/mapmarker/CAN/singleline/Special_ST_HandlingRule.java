/*
 * Returns -1 or 1 for the parsing that alone pairs a post-thoroughfare type with a post address
 * starting with the word ST, and 0 otherwise.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing that has a post-thoroughfare type while its post address
 * starts with the word "ST".
 */
class Special_ST_HandlingRule implements Comparator<IAddressParsing> {

    public int compare(IAddressParsing o1, IAddressParsing o2) {

        boolean hasBothTypeAndST1 = hasBoth(o1);
        boolean hasBothTypeAndST2 = hasBoth(o2);

        if (hasBothTypeAndST1 && !hasBothTypeAndST2)
            return -1;

        if (!hasBothTypeAndST1 && hasBothTypeAndST2)
            return 1;

        return 0;
    }

    private boolean hasBoth(IAddressParsing parsing) {

        // The type comes from the last parsed address, unlike the other rules, which read the
        // first, while the post address comes from the split's input address.
        String postType = SingleLineUtils.getLastParsedAddress(parsing).getPostThoroughfareType();
        boolean hasType = !StringUtilities.isEmpty(postType);

        final String postAddress =  parsing.getSplit().getAddress().getPostAddress();

        // The length check keeps charAt(2) in range. "St. Catharines" and "ST JOHN" match because
        // case is ignored, but "ST" alone and "STE MARIE" do not.
        boolean hasST = postAddress != null &&
                        postAddress.length() > 2 &&
                        postAddress.toUpperCase().startsWith("ST") &&
                    (postAddress.charAt(2)  == ' ' || postAddress.charAt(2) == '.');
        return hasType && hasST;
    }
}
