/*
 * Provides a string check that treats null and zero-length alike.
 */
package com.zalberio.mapmarker.generic;

public class GenericAddressUtils {

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

}
