package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;

import java.util.StringTokenizer;

/**
 * String helpers of the Swedish module: case, abbreviations, directionals, post codes
 * and the street keys of the dictionary.
 */
public class SWE_AddressUtils {

    /**
     * Upper-cases the string; null stays null.
     */
    public static String uppercase(String s) {
        return s == null ? null : s.toUpperCase();
    }

    /**
     * Replaces each space-separated word that is a known abbreviation by its full form.
     * Null stays null.
     */
    public static String expandAbbreviations(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        StringTokenizer tokens = new StringTokenizer(s, " ", true);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            String full = SWE_AddressTerm.lookupAbbreviation(token);
            sb.append(full != null ? full : token);
        }
        return sb.toString();
    }

    public static boolean isDirectional(String s) {
        return SWE_AddressTerm.lookupDirectional(s) != null;
    }

    /**
     * Full form of a directional; a word that is none is returned as it is.
     */
    public static String expandDirectional(String s) {
        String full = SWE_AddressTerm.lookupDirectional(s);
        return full != null ? full : s;
    }

    /**
     * True when both street types have the same preferred type.
     */
    public static boolean isSharedStreetTypes(String first, String second) {
        String firstPreferred = SWE_ThoroughfareTypes.lookupPreferredName(first);
        return firstPreferred != null && firstPreferred.equals(SWE_ThoroughfareTypes.lookupPreferredName(second));
    }

    /**
     * Writes a five-digit post code found in the text as "NNN NN", the Swedish form.
     * Text without that post code is returned unchanged.
     */
    public static String adjustPostCodeFormatting(String text, String postCode) {
        if (text == null || postCode == null || postCode.length() != 5) {
            return text;
        }
        int idx = text.indexOf(postCode);
        if (idx < 0) {
            return text;
        }
        return text.substring(0, idx) + postCode.substring(0, 3) + ' ' + postCode.substring(3)
            + text.substring(idx + postCode.length());
    }

    /**
     * The street key of an address: pre-directional, main address and post street type (and the
     * address number if asked), upper-cased and without spaces.
     */
    public static String getFormattedStreetAddressWithoutSpaces(Address addr, boolean bAppendAddressNumber) {
        StringBuilder sb = new StringBuilder();
        append(sb, addr.getPreDirectional());
        append(sb, addr.getMainAddress());
        append(sb, addr.getPostThoroughfareType());
        if (bAppendAddressNumber) {
            append(sb, addr.getAddressNumber());
        }
        return sb.toString().toUpperCase();
    }

    private static void append(StringBuilder sb, String part) {
        if (part != null) {
            for (int i = 0; i < part.length(); i++) {
                if (part.charAt(i) != ' ') {
                    sb.append(part.charAt(i));
                }
            }
        }
    }

    private SWE_AddressUtils() {}
}
