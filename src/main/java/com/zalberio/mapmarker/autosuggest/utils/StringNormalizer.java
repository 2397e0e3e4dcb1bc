package com.zalberio.mapmarker.autosuggest.utils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Brings text to the form that dictionary keys are stored in: upper case, accents removed, and
 * every character that is not a letter or digit turned into a word break.
 */
public class StringNormalizer {

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder(decomposed.length());
        boolean space = true;
        for (int i = 0; i < decomposed.length(); i++) {
            char c = decomposed.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                continue;
            }
            if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toUpperCase(c));
                space = false;
            }
            else if (!space) {
                sb.append(' ');
                space = true;
            }
        }
        return sb.toString().trim().toUpperCase(Locale.ROOT);
    }

    /**
     * @return the words of the normalised text
     */
    public static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<String>();
        for (String t : normalize(text).split(" ")) {
            if (t.length() > 0) {
                tokens.add(t);
            }
        }
        return tokens;
    }

    /**
     * Appends a space before the value unless the buffer is empty or already ends with a space,
     * or the value starts with punctuation.
     */
    public static void addDelim(StringBuilder sb, String value) {
        if (sb.length() == 0 || Character.isWhitespace(sb.charAt(sb.length() - 1))) {
            return;
        }
        if (value != null && value.length() > 0 && !Character.isLetterOrDigit(value.charAt(0))) {
            return;
        }
        sb.append(' ');
    }
}
