/*
 * Reports whether a string is an English ordinal. It must pass StringUtilities.hasNumeric, and
 * after trimming and upper-casing, removing an ST, ND, RD or TH suffix and trimming again must
 * leave a string isNumeric accepts, as "21st" leaves "21".
 */
package com.zalberio.mapmarker.utils;

public class EN_StringUtilities {

    private EN_StringUtilities() {

    }
    
    public static boolean isOrdinal(String input) {
        if (input == null) {
            return false;
        }

        if (!StringUtilities.hasNumeric(input)) {
            return false;
        }

        String working = input.trim().toUpperCase();
        boolean result = false;

        if (working.endsWith("ST") || working.endsWith("ND")
                    || working.endsWith("RD") || working.endsWith("TH")) {
            working = working.substring(0, working.length() - 2).trim();


            result = StringUtilities.isNumeric(working);

        }

        return result;
    }

}
