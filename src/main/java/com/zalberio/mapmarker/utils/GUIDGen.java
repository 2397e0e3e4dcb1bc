/*
 * Builds a random identifier of five dash-separated groups of 8, 4, 4, 4 and 12 characters, each
 * an uppercase hexadecimal digit.
 */
package com.zalberio.mapmarker.utils;

public final class GUIDGen {

    private GUIDGen() {
    }

    public static final String getGUID() {

        String guid = "";
        String theChar = null;

        int guidLengths[] = {
            8, 4, 4, 4, 12
        };
        int theAsciiValue = 0;
        int randomChoice = 0;
        StringBuffer currentGUID = new StringBuffer();

        for (int i = 0; i < guidLengths.length; i++) {
            for (int k = 0; k < guidLengths[i]; k++) {
                // Picks 1 or 2 with equal odds. Each digit is therefore less likely than each
                // letter, since ten digits share the same weight as six letters.
                randomChoice = (int)(Math.random() * 2) + 1;

                if (randomChoice == 1) {
                    theAsciiValue = (int)(Math.random() * 10) + 48;
                } else {
                    theAsciiValue = (int)(Math.random() * 6) + 65;
                }

                theChar = (char)theAsciiValue + "";
                currentGUID.append(theChar);
            }

            // No dash follows the last group, which gives 36 characters in total.
            if (i != guidLengths.length - 1) {
                currentGUID.append("-");
            }
        }

        guid = currentGUID.toString();

        return guid;

    }


}
