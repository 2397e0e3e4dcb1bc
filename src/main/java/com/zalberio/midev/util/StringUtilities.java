package com.zalberio.midev.util;

/**
 * Collects methods for working with strings.
 */
public class StringUtilities {

    /**
     * Returns an empty string ("").
     */
    public static final String EMPTY_STRING = "";

    private StringUtilities() {
        // Do nothing
    }

    /**
     * Removes the whitespace characters from the start of a string.
     * 
     * @param text The string to trim.
     *
     * @return A string with leading whitespaces removed, "" when string is empty.
     */
    public static String trimStart(String text)
    {
        String result;

        // A null text throws NullPointerException here.
        if (text.length() == 0) 
        {
            result = text;
        } 
        else if (text.length() == 1) 
        {
            if (Character.isWhitespace(text.codePointAt(0))) {
                result = StringUtilities.EMPTY_STRING;
            } else {
                result = text;
            }
        } 
        else 
        {
            // basic behaviour: only one string instance will be created for the entire method
                result = text;
            int index;

            // trims from the string start
            for (index = 0; index < text.length() && Character.isWhitespace(text.codePointAt(index)); index++);

            // When nothing is trimmed, the original instance is returned. An all-whitespace text
            // yields "" through substring.
            if (index != 0) 
            {
                result = text.substring(index);
            }            
        }

        return result;
    }

    /**
     * Removes the whitespace characters from the end of a string.
     * 
     * @param text The string to trim.
     *
     * @return A string with trailing whitespaces removed, "" when string is empty.
     */
    public static String trimEnd(String text) {
        String result;

        if (text.length() == 0) 
        {
            result = text;
        } 
        else if (text.length() == 1) 
        {
            if (Character.isWhitespace(text.codePointAt(0))) {
                result = StringUtilities.EMPTY_STRING;
            } else {
                result = text;
            }
        } 
        else 
        {
            // basic behaviour: only one string instance will be created for the entire method
            result = text;
            int index;

            // trims from the string end
            for (index = text.length(); 0 < index && Character.isWhitespace(text.codePointAt(index - 1)); index--);

            // When nothing is trimmed, the original instance is returned. An all-whitespace text
            // yields "" through substring.
            if (index != text.length()) 
            {
                result = text.substring(0, index);
            }
        }

        return result;
    }

    /**
     * Ensure string is prefixed with a leading '/'.
     *
     * @param path Value to be ensured.
     * @return path Prefixed with '/'.
     */
    public static String returnAbsolutePath(String path) {

        String result = null;

        // A null path gives null. For example, "ab" becomes "/ab" and "/ab" is returned as is.
        if (path != null) {

            result = path.startsWith("/")
                    ? path
                    : "/" + path;
        }

        return result;
    }

}
