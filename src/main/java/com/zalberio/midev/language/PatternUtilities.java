/*
 * Builds a regex string from a LIKE pattern by gathering literal runs, quoting each with
 * Pattern.quote, and turning '%' and '_' into '.*' and '.'; for example "a%b_" gives
 * "(?s)\Qa\E.*\Qb\E.".
 */
package com.zalberio.midev.language;

import java.util.regex.Pattern;

/**
 * Turns SQL LIKE patterns into Java regular expressions: '%' matches any run of characters, '_'
 * any one character, and the escape character makes the next one literal.
 */
public final class PatternUtilities {

    private PatternUtilities() {
    }

    public static String LikeToRegex(final String like) {
        // With hasEscape false, the space given as escape is never used.
        return toRegex(like, false, ' ');
    }

    public static String LikeToRegex(final String like, final char escape) {
        return toRegex(like, true, escape);
    }

    private static String toRegex(final String like, final boolean hasEscape, final char escape) {
        // (?s) lets '.' match line breaks, so '%' covers multi-line text.
        StringBuilder regex = new StringBuilder("(?s)");
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            // A trailing escape character has nothing after it, so it is handled like any other
            // character.
            if (hasEscape && c == escape && i + 1 < like.length()) {
                literal.append(like.charAt(++i));
            } else if (c == '%' || c == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return regex.toString();
    }
}
