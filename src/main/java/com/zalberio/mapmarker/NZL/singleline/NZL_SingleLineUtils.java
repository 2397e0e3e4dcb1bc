/*
 * Static post code checks used by the NZ ranking rules, testing a parsed post code against the
 * split's post address text.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Common methods for the Single Line Parser
 */
public class NZL_SingleLineUtils
{
    private NZL_SingleLineUtils()
    {

    }


    static boolean hasGoodPostCode(Address parsed, Address split, boolean bAcceptEmptyPostCode)
    {
        // With no post code, the caller's flag alone decides the result.
        if (StringUtilities.isEmpty(parsed.getPostCode1()))
            return bAcceptEmptyPostCode;

        if (StringUtilities.isEmpty(split.getPostAddress()))
            return false;

        // For example, "0632" is good only if the post address contains it, while "632" fails the
        // length test.
        return (parsed.getPostCode1().length() == 4 && split.getPostAddress().contains(parsed.getPostCode1()));
    }


    static boolean startsOrEnds(String postCode, String target)
    {

        if (StringUtilities.isEmpty(postCode) || StringUtilities.isEmpty(target))
            return false;

        // Plain string ends only, so a code in the middle of the text gives false.
        return target.startsWith(postCode) || target.endsWith(postCode);

    }
}
