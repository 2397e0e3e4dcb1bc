/*
 * Stateless helpers that build display strings from an Address and judge whether a candidate's
 * prefix and suffix match the input. getFormattedStreetAddress joins trimmed, non-empty fields in
 * a fixed order, while getFormattedPreAddress joins two fields, with a space only after pieces
 * that don't end in a hyphen.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.HashMap;

public class FIN_AddressUtils
{
    /**
     * Scores are compared with ==, so only an exact 1.0 counts as close.
     */
    private static final double CLOSE_MATCH_SCORE = 1.0;

    private FIN_AddressUtils()
    {
    }

    /**
     * Generates a String representing the formatted street address.
     *
     * @param addr Address from which the formatted street address will be extracted
     */
    public static String getFormattedStreetAddress(Address addr, boolean bAppendAddressNumber)
    {
        StringBuffer buf = new StringBuffer(100);

        // The additional-field value is cast to String, so a non-String value under this key
        // throws ClassCastException.
        String preCommon = (String) addr.getAdditionalFields().get("address.common.pre.main");
        if (preCommon != null && preCommon.length() != 0)
        {
            buf.append(preCommon.trim());
            buf.append(' ');
        }
        String preAddress = addr.getPreAddress();
        if (preAddress != null && preAddress.length() != 0)
        {
            buf.append(preAddress.trim());
            buf.append(' ');
        }
        String newMainAddress = addr.getMainAddress();
        if (newMainAddress != null && newMainAddress.length() != 0)
        {
            buf.append(newMainAddress.trim());
            buf.append(' ');
        }
        String postAddr = addr.getPostAddress();
        if (postAddr != null && postAddr.length() != 0)
        {
            buf.append(postAddr.trim());
            buf.append(' ');
        }

        String postThoroughFaretype = addr.getPostThoroughfareType();
        if (postThoroughFaretype != null && postThoroughFaretype.length() != 0)
        {
            buf.append(postThoroughFaretype.trim());
            buf.append(' ');
        }
        // Example: main "Mannerheimintie" with number "5" gives "Mannerheimintie 5"; with the flag
        // false it gives "Mannerheimintie".
        if (bAppendAddressNumber)
        {
            String addrNum = addr.getAddressNumber();
            if (addrNum != null && addrNum.length() != 0)
            {
                buf.append(addrNum.trim());
            }
        }
        // The final trim drops the trailing separator space; all fields empty gives "".
        return buf.toString().trim();
    }

    public static String getFormattedPreAddress(Address add)
    {
        HashMap h = add.getAdditionalFields();
        StringBuffer buf = new StringBuffer(100);
        if (add.getPreAddress() != null && add.getPreAddress().length() != 0)
        {
            String preAddress = add.getPreAddress();
            buf.append(preAddress);
            // A piece ending in '-' joins the next piece directly, so "Itä-" then "Pasila" gives
            // "Itä-Pasila".
            if (buf.charAt(buf.length()-1)!='-')
                buf.append(' ');
        }
        // The order here is pre address first, the reverse of getFormattedStreetAddress.
        String preMainCommon = (String) h.get("address.common.pre.main");
        if (preMainCommon != null && preMainCommon.length() != 0)
        {
            buf.append(preMainCommon);
            if (buf.charAt(buf.length()-1)!='-')
                buf.append(' ');
        }
        return buf.toString().trim();
    }

    public static boolean isPrefixAndSuffixCloseMatch(Address input, InternalCandidateAddress addr)
    {
        boolean isCloseMatch = true;
        // An empty input field always passes; otherwise the candidate's score must be exactly 1.0.
        boolean preMatch= (FIN_AddressUtils.isEmpty(input.getPreAddress())) || (addr.getPreAddressScore() == CLOSE_MATCH_SCORE);
        boolean postMatch= (FIN_AddressUtils.isEmpty(input.getPostAddress())) || (addr.getPostAddressScore() == CLOSE_MATCH_SCORE);
        if (!preMatch || !postMatch)
        {
            isCloseMatch = false;
        }

        return isCloseMatch;
    }

    /**
     * Whitespace-only strings are not empty here.
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.length() == 0;
    }

}
