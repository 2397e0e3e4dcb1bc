/*
 * Turns an identifier such as en_US_POSIX into a Locale by splitting it on underscores into
 * language, country and variant. Null or blank input gives the default locale.
 */
package com.zalberio.mapmarker.utils;

import java.util.Locale;

public final class ISO639 {

    private ISO639() {
    }

    public static Locale getLocale(String localeIdentifier)
    {
        Locale locale;
        if(localeIdentifier == null || localeIdentifier.trim().length() == 0) {
            locale = Locale.getDefault();
        }
        else {
            int underscore = localeIdentifier.indexOf("_");
            // With no underscore the whole string is the language, so fr gives language fr with an
            // empty country and variant.
            if(underscore < 0) {
                locale = new Locale(localeIdentifier, "","");
            } 
            else {
                String language = localeIdentifier.substring(0, underscore);
                if(underscore == localeIdentifier.length()) {
                    locale = new Locale(language, "","");
                }
                else {
                    int first = underscore;
                    // Everything after a second underscore, including any later underscores,
                    // becomes the variant, so en_US_A_B gives variant A_B.
                    underscore = localeIdentifier.indexOf("_", first + 1);
                    if(underscore < 0) {
                        locale = new Locale(language, localeIdentifier.substring(first + 1),"");
                    }
                    else {
                        locale = new Locale(language,
                                            localeIdentifier.substring(first + 1,underscore),
                                            localeIdentifier.substring(underscore + 1));
                    }
                }
            }
        }
        return locale;
    }
}
