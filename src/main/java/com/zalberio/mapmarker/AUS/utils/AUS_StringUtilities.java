package com.zalberio.mapmarker.AUS.utils;

import java.util.StringTokenizer;

/**
 * String helpers of the Australian parser and matcher.
 */
public final class AUS_StringUtilities
{
    private AUS_StringUtilities()
    {
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /**
     * True when the text is one or more digits only.
     */
    public static boolean isNumber(String s)
    {
        if (s == null || s.length() == 0)
            return false;
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isDigit(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Standard form of an address field: commas and periods become spaces and words are separated
     * by single spaces, upper-cased if asked. "  12, Smith st. " gives "12 SMITH ST". Null stays
     * null.
     */
    public static String standardize(String s, boolean bUpperCase)
    {
        if (s == null)
            return null;
        StringTokenizer st = new StringTokenizer(s.replace(',', ' ').replace('.', ' '));
        StringBuilder sb = new StringBuilder(s.length());
        while (st.hasMoreTokens())
        {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(st.nextToken());
        }
        return bUpperCase ? sb.toString().toUpperCase() : sb.toString();
    }

    /**
     * The first run of digits in the text as a number: "12B" gives 12 and "LOT 7" gives 7. Gives
     * -1 when the text holds no digit.
     */
    public static double extractDouble(String s)
    {
        if (s == null)
            return -1;
        int start = 0;
        while (start < s.length() && !Character.isDigit(s.charAt(start)))
            start++;
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end)))
            end++;
        return start == end ? -1 : Double.parseDouble(s.substring(start, end));
    }
}
