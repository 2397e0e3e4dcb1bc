/*
 * Cleans the post code, passes the four area names through uppercasing and abbreviation expansion,
 * then splits the post-address string into post code, city and province. Tokens that contain a
 * digit are joined into the post code, and the other tokens are joined into the city name. When no
 * province is set yet, separateLan moves any province it finds into AreaName1. The post address is
 * cleared once splitting starts, so its content ends up in PostCode1, AreaName1, AreaName3 and
 * sometimes AreaName2. The static helpers classify a post code by its length and take its first
 * three characters.
 */
package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Parse the post address string out of the URAddress and
 * splits it into the post code, the city and the province.
 */
public class SWE_ParsePostAddressRule implements IParseRule {

    /**
     * Invalid post address
     */
    public static final int POST_CODE_INVALID = 0x0000;

    /**
     * Valid post address
     */
    public static final int POST_CODE_FULL = 0x0003;

    /**
     * Partial post address - Only sorting code was parsed out
     */
    public static final int POST_CODE_PARTIAL = 0x0004;

    /**
     * Classifies a post code by its length.
     */
    public static int getPostCodeType(String postCode){

        // Only the length is checked, not the digits: "11453" is FULL, "114" or "1145" is PARTIAL,
        // and "11" is INVALID. postCode must not be null.
        if (postCode.length() == 5) {
            return POST_CODE_FULL;
        }

        if (postCode.length() >= 3) {
            return POST_CODE_PARTIAL;
        }

        return POST_CODE_INVALID;
    }

    /**
     * Returns the first three characters of the post code, or null if it is empty.
     */
    public static String getOutwardSortingCode(String postCode){
        // The value is trimmed before each check, so "  114 53" yields "114", and a blank string
        // yields null rather than "".
        if ((postCode == null) || (postCode.trim().length() == 0))
            return null;
        if (postCode.trim().length() >= 3)
            return postCode.trim().substring(0, 3);
        else
            return postCode.trim();
    }

    /**
     * A purely numeric code is cut to its first five characters. Otherwise the code is split on
     * spaces and hyphens, numeric tokens are kept whole, and tokens with some digits go through
     * trimToChars with the ten digits. For example, "114 53" becomes "114" + "53" = "11453". code
     * must not be null.
     */
    protected String cleanPostCode(String code) {
        code = code.trim();

        if (StringUtilities.isNumeric(code)) {
            if (code.length() > 5) {
                code = code.substring(0, 5);
            }
            return code;
        }

        StringTokenizer st = new StringTokenizer(code, " -");
        StringBuilder sb = new StringBuilder();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            if (StringUtilities.isNumeric(token)) {
                sb.append(token);
            }
            else if (StringUtilities.hasNumeric(token)) {
                sb.append(StringUtilities.trimToChars(token, "1234567890"));
            }
        }

        if (sb.length() > 5) {
            sb.setLength(5);
        }

        return sb.toString();
    }

    @Override
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {
        // try for the secondary post result stuff
        String code = pa.getPostCode1();
        // Only a value containing a digit is cleaned, so a value made only of letters is left as
        // it is.
        if (code != null && StringUtilities.hasNumeric(code)) {
            pa.setPostCode1(cleanPostCode(code));
        }

        pa.setAreaName1(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName1())));
        pa.setAreaName2(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName2())));
        pa.setAreaName3(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName3())));
        pa.setAreaName4(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName4())));

        String city = pa.getAreaName3();

        // AreaName3 is expanded a second time here. The null check keeps the value set above
        // whenever the expansion returns null.
        city = SWE_AddressUtils.expandAbbreviations(city);
        if (city != null) {
            pa.setAreaName3(city);
        }

        String post = pa.getPostAddress();

        if (StringUtilities.isEmpty(post)) {
            return;
        }

        // Cleared before splitting, so a second run of this rule on the same address returns early
        // at the empty check.
        pa.setPostAddress(null);

        post = SWE_AddressUtils.expandAbbreviations(post.toUpperCase());

        // separate the city name from the post code
        StringTokenizer tokens = new StringTokenizer(post, " ();\t/.\"',\\");
        LinkedList listOfTokens = StringUtilities.tokensToList(tokens);

        StringBuilder sb = new StringBuilder(post.length());
        StringBuilder secondary = new StringBuilder(post.length());

        for (int i = 0; i < listOfTokens.size(); i++) {
            String token = (String) listOfTokens.get(i);

            // Digit tokens are appended to secondary with no separator. Words collected before the
            // first digit token are checked for a province at that point, and any rest is kept in
            // sb so that later words continue the city name.
            if (StringUtilities.hasNumeric(token)) {
                // we have something that could be from the post code
                secondary.append(token);

                // Once AreaName1 is set, either earlier or by this call, later digit tokens skip
                // the province search.
                if (sb.length() > 0 && StringUtilities.isEmpty(pa.getAreaName1())) {
                    // we were in the middle of accumulating the city, so stop
                    String rest = separateLan(sb.toString(), pa);
                    pa.setAreaName3(rest);
                    sb.setLength(0);
                    if (rest != null) {
                        sb.append(rest);
                    }
                }
                continue;
            }

            if (sb.length() != 0) {
                sb.append(' ');
            }
            sb.append(token);
        }

        // Words left after the loop are also searched for a province, unless one was already
        // found. A null or empty result means the whole text was the province.
        if (sb.length() > 0) {
            String probableCity = sb.toString();
            if (StringUtilities.isEmpty(pa.getAreaName1())) {
                probableCity = separateLan(sb.toString(), pa);
            }
            if (StringUtilities.isEmpty(probableCity)) {
                // everything was consumed
            }
            else {
                int spaceIdx = probableCity.indexOf(' ');
                // This test is true only for exactly two words. If they are equal ignoring case,
                // e.g. "LUND LUND", AreaName3 and AreaName2 both get "LUND". Any other text goes
                // whole into AreaName3.
                if (spaceIdx > 0 && spaceIdx == probableCity.lastIndexOf(' ')) {
                    StringTokenizer st = new StringTokenizer(probableCity);
                    String first = st.nextToken();
                    String second = st.nextToken();

                    if (StringUtilities.equalStringsIgnoreCase(first, second)) {
                        pa.setAreaName3(first);
                        pa.setAreaName2(second);
                    }
                    else {
                        pa.setAreaName3(probableCity);
                    }
                }
                else {
                    pa.setAreaName3(probableCity);
                }
            }
        }

        // we have something from the post
        if (secondary.length() > 0) {
            // All digit tokens joined and cleaned replace the PostCode1 value set at the start.
            pa.setPostCode1(cleanPostCode(secondary.toString()));
        }
    }


    /**
     * If the whole name is a province, it goes into AreaName1 and null is returned. Otherwise the
     * first province, in iterator order, that occurs as a substring is stored. The text after it
     * is returned when the province is at the start, and the text before it when the province is
     * at the end or in the middle. With "X" a listed province, "X SOLNA" stores "X" and returns
     * "SOLNA".
     */
    protected String separateLan(String name, Address pa) {

        if (SWE_AddressTerm.isProvince(name)) {
            pa.setAreaName1(name);
            return null;
        }

        // does the given string contain a province.
        Iterator<String> iterator = SWE_AddressTerm.getProvinceIterator();
        while (iterator.hasNext()) {
            String lan = iterator.next();
            int idx = name.indexOf(lan);
            if (idx < 0) {
                continue;
            }

            String areaName1 = name.substring(idx, idx + lan.length());
            pa.setAreaName1(areaName1);

            if (idx == 0) {
                return name.substring(lan.length()).trim();
            }
            else if (idx == name.length() - lan.length()) {
                return name.substring(0, idx).trim();
            }
            else {
                String pre = name.substring(0, idx).trim();
                String post = name.substring(idx + lan.length()).trim();

                return pre;
            }
        }
        // If no province occurs, the name comes back unchanged and AreaName1 is not touched.
        return name;
    }
}
