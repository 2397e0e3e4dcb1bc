package com.zalberio.mapmarker.utils;

/**
 * Static conversions between integers and uppercase English number words, and between numeric and
 * verbal street names. Every word lookup goes through EnglishNumericAbbreviations.
 */
public class EnglishVerbalNumber {
    /**
     * Only static members, so this class is never instantiated.
     */
    private EnglishVerbalNumber() {
    }

    /**
     * Convert an integer to its English words, built from thousands,
     * hundreds, tens and units.
     * @param value Number to convert.
     * @return English words corresponding to the input value.
     */
    public static String convertInteger(int value) {
        // The hundreds and tens pieces each start with a space, so trim drops the leading one when
        // value is below 1000. Zero and negative values give an empty string, because no branch
        // appends anything for them.
        return toVerbalThousands(value).trim();
    }

    /**
     * Convert a numeric street value, optionally ending in ST, ND, RD or TH,
     * to its verbal form. Returns the input value if it cannot be converted.
     */
    public static String convertNumericStreetToVerbal(String value) {
        // A null or empty value, or one that does not start with a digit, comes back unchanged.
        if (StringUtilities.isEmpty(value) || !Character.isDigit(value.charAt(0))) {
            return value;
        }

        int value_length = value.length();
        int num_length;
        // Only uppercase suffixes are recognized, because endsWith is case sensitive. For "21ST"
        // num_length is 2; for "21" it is the whole length.
        if (value.endsWith("ST") || value.endsWith("ND")
            || value.endsWith("RD") || value.endsWith("TH")) {
            num_length = value_length - 2;
        }
        else {
            num_length = value_length;
        }
        // If StringUtilities.isNumeric rejects the part before the suffix, the input is returned
        // unchanged.
        if (!StringUtilities.isNumeric(value, 0, num_length)) {
            return value;
        }
        int num = Integer.parseInt(value.substring(0, num_length));


        String verbal = convertInteger(num);
        if (verbal == null) {
            return value;
        }
        if (num_length == value_length) {
            return verbal;
        }

        StringWithTokens verb_st = new StringWithTokens(verbal, " ");
        // Only the last word changes. It is mapped back to its abbreviation, the input's suffix is
        // appended, and that combination is expanded to the ordinal word.
        String mappcode = EnglishNumericAbbreviations.getAbbrFromValue(verb_st.getLastToken());
        String expandedName = null;

        if (mappcode != null) {
            String suffix = value.substring(num_length, value.length());
            String toConvert = new StringBuffer(mappcode).append(suffix).toString();
            expandedName = EnglishNumericAbbreviations.getExpandedName(toConvert);
        }
        else if (value.endsWith("TH")) {
            if ("THOUSAND".equals(verb_st.getLastToken())
                || "HUNDRED".equals(verb_st.getLastToken())) {
                expandedName = new StringBuffer(verb_st.getLastToken()).append("TH").toString();
            }
        }

        // A suffix with no matching ordinal word leaves the input unchanged.
        if (expandedName == null) {
            return value;
        }

        verb_st.removeLast();
        verb_st.insert(verb_st.size(), expandedName);
        return verb_st.toStringWithSep(' ');
    }

    /**
     * Convert a street value in verbal form to a numeric street value.
     * If the last word maps to an abbreviation ending in a letter, an
     * ST, ND, RD or TH suffix chosen from the last two digits is appended;
     * a trailing THOUSANDTH or HUNDREDTH gets a TH suffix.
     * @param value Verbal street value.
     * @return Numeric street value, or the input value if it cannot be converted.
     */
    public static String convertVerbalToNumericStreetString(String value) {
        // value must not be null. It is uppercased because the lookups and the
        // HUNDREDTH/THOUSANDTH checks compare uppercase text.
        StringWithTokens v_st = new StringWithTokens(value.toUpperCase(), " ");
        // Suffix mode: any token that parseVerbalToken rejects makes the result -1, and the input
        // comes back unchanged.
        int ret = convertString(v_st, true);
        if (ret == -1) {
            return value;
        }

        String mappcode = EnglishNumericAbbreviations.getAbbrFromValue(v_st.getLastToken());

        String ret_str = String.valueOf(ret);

        // An abbreviation ending in a letter marks the last word as an ordinal. The last two
        // digits of the number then choose the suffix.
        if (!StringUtilities.isEmpty(mappcode)
            && Character.isLetter(mappcode.charAt(mappcode.length() - 1))) {
            // pick the ordinal suffix from the last two digits
            char last_char = ret_str.charAt(ret_str.length() - 1);
            String afx;
            if (ret % 100 >= 11 && ret % 100 <= 13) {
                afx = "TH";
            }
            else if (last_char == '1') {
                afx = "ST";
            }
            else if (last_char == '2') {
                afx = "ND";
            }
            else if (last_char == '3') {
                afx = "RD";
            }
            else {
                afx = "TH";
            }

            return new StringBuffer(ret_str).append(afx).toString();
        }
        else if ("THOUSANDTH".equals(v_st.getLastToken()) || "HUNDREDTH".equals(v_st.getLastToken())) {
            return new StringBuffer(ret_str).append("TH").toString();
        }
        return ret_str;
    }

    /**
     * Convert the value from verbal to an integer.
     * @param value Verbal value.
     * @return Integer value corresponding to the verbal value, or -1.
     */
    public static int convertString(String value) {
        // Null or empty gives -1. Otherwise the parse runs in non-suffix mode, where unrecognized
        // tokens are skipped rather than failing.
        if (value == null || value.length() == 0) {
            return -1;
        }

        StringWithTokens v_st = new StringWithTokens(value.toUpperCase(), " ");
        return convertString(v_st, false);
    }

    /**
     * Convert verbal representation to integer value.
     * @return an integer value of the verbal representation, or -1.
     */
    public static int convertString(StringWithTokens value, boolean can_have_suffix) {
        // Tokens are read left to right, at most two per pass. A number followed by THOUSAND(TH)
        // or HUNDRED(TH) adds the product; any other pair adds both values. For token values a,
        // HUNDRED, b, c the result is a*100 + b + c.
        if (value == null || value.isEmpty()) {
            return -1;
        }

        // The result stays -1 until some token is recognized, so input where no token is
        // recognized returns -1.
        int ret = -1;
        int temp_sum = 0;
        int temp_ret;
        String temp_str;
        StringWithTokens.TokenIterator valuesList = value.iterator();

        while (valuesList.hasNext()) {
            temp_ret = parseVerbalToken(valuesList.next(), can_have_suffix);
            if (temp_ret == -1 && can_have_suffix) {
                //can't do it


                return -1;
            }
            else if (temp_ret != -1) {
                //might have something


                if (ret == -1) {
                    // The first recognized token switches ret from the -1 sentinel to a running
                    // sum.
                    ret = 0;

                }
                if (valuesList.hasNext()) {
                    temp_str = valuesList.next();
                    if (temp_str == null) {
                        //out of numbers, so we're all done here!


                        ret += temp_ret;
                        continue;
                    }
                    // The multiplier applies only to the single token just before it.
                    if (temp_str.equals("THOUSAND") || temp_str.equals("THOUSANDTH")) {
                        temp_sum = temp_ret * 1000;
                        ret += temp_sum;
                        temp_sum = 0;
                    }
                    else if (temp_str.equals("HUNDRED") || temp_str.equals("HUNDREDTH")) {
                        temp_sum = temp_ret * 100;
                        ret += temp_sum;
                        temp_sum = 0;
                    }
                    else {
                        ret += temp_ret;
                        // The second token of the pair is parsed here, so the loop never visits it
                        // again.
                        temp_ret = parseVerbalToken(temp_str, can_have_suffix);
                        if (temp_ret == -1 && can_have_suffix) {
                            //can't deal with this
                            return -1;
                        }
                        else if (temp_ret != -1) {
                            //almost done
                            ret += temp_ret;
                        }
                        continue;
                    }
                }
                else {
                    //out of numbers, so we're all done here!
                    ret += temp_ret;
                }
            }

        }

        return ret;
    }

    private static String toVerbalThousands(int value) {
        StringBuffer res = new StringBuffer();
        int next = value;
        // For example, 2345 gives thousands 2, looked up as one name and followed by " THOUSAND",
        // and 345 goes on to the hundreds.
        if (value >= 1000) {
            int thousands = value / 1000;
            res.append(EnglishNumericAbbreviations.getExpandedName(String.valueOf(thousands)));
            next = value - (thousands * 1000);
            res.append(" THOUSAND");
        }
        res.append(toVerbalHundreds(next));
        return res.toString();
    }

    private static String toVerbalHundreds(int value) {
        StringBuffer res = new StringBuffer();
        int next = value;
        if (value >= 100) {
            // For example, 345 gives hundreds 3, and 45 goes on to the tens.
            int hundreds = value / 100;
            String hundread_str = String.valueOf(hundreds);
            res.append(" ");
            res.append(EnglishNumericAbbreviations.getExpandedName(hundread_str));
            next = value - (hundreds * 100);
            res.append(" HUNDRED");
        }
        res.append(toVerbalTens(next));

        return res.toString();
    }

    private static String toVerbalTens(int value) {
        StringBuffer res = new StringBuffer();
        int next = value;

        // A value above 20 that is not a multiple of ten splits into tens and units: 45 looks up
        // "40" and then "5". Values 1 to 20 and multiples of ten are looked up whole; 0 adds
        // nothing.
        if ((value > 20) & (value % 10) != 0) {
            int tens = value / 10;
            String tens_str = String.valueOf(tens * 10);
            res.append(" ");
            res.append(EnglishNumericAbbreviations.getExpandedName(tens_str));
            next = value - (tens * 10);
        }
        else if (next > 0) {
            res.append(" ");
            res.append(EnglishNumericAbbreviations.getExpandedName(String.valueOf(value)));
            next = 0;
        }
        if (next > 0) {
            res.append(" ");
            res.append(EnglishNumericAbbreviations.getExpandedName(String.valueOf(next)));
        }
        return res.toString();
    }

    /**
     * Returns the number represented by a single verbal token.
     * @param str Verbal token.
     * @param can_have_suffix Whether the token is parsed in suffix mode.
     * @return Number corresponding to the token, or -1.
     */
    private static int parseVerbalToken(String str, boolean can_have_suffix) {
        // str must not be empty, because charAt(0) throws on an empty string. Digit tokens are
        // refused in suffix mode.
        if (Character.isDigit(str.charAt(0)) && can_have_suffix) {
            //digits are not accepted in suffix mode
            return -1;
        }

        String mappcode = EnglishNumericAbbreviations.getAbbrFromValue(str);
        if (mappcode == null) {
            return -1;
        }
        // For an abbreviation that starts with a letter, suffix mode refuses the token. Otherwise
        // str itself is parsed, which throws NumberFormatException unless str is an integer.
        if (Character.isLetter(mappcode.charAt(0))) {
            if (can_have_suffix) {
                return -1;
            }
            return Integer.parseInt(str);
        }

        // The number is the abbreviation with its trailing letters removed, e.g. "21ST" gives 21.
        String core = stripTrailingLetters(mappcode);
        if (core == null) {
            return -1;
        }
        return Integer.parseInt(core);
    }

    /**
     *
     * @return the string with its trailing letters removed, or null if it
     * consists only of letters
     */
    private static String stripTrailingLetters(String mappcode) {
        if (mappcode == null || mappcode.length() == 0) {
            return mappcode;
        }
        // Scans back over the trailing letters. For "12TH" the scan stops at index 1, start
        // becomes 2 and the result is "12". "12" comes back unchanged, and "TH" gives null.
        int start = mappcode.length() - 1;
        for (; start >= 0; --start) {
            if (!Character.isLetter(mappcode.charAt(start))) {
                break;
            }
        }
        if (start < 0) {
            //all in the suffix, so throw it out
            return null;
        }
        ++start;
        if (start == mappcode.length()) {
            //no suffix at all
            return mappcode;
        }
        else {
            //return everything but the suffix
            return mappcode.substring(0, start);
        }

    }
}
