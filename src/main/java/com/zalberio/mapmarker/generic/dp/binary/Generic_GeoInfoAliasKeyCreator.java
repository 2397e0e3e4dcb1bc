package com.zalberio.mapmarker.generic.dp.binary;

/**
 * This class creates the key used for getting the geographic alias
 * for a geo info entry
 */
public class Generic_GeoInfoAliasKeyCreator {


    /**
     * Builds the upper case key from the area name and the postcode.
     */
    public static String createKey(String areaName3, String postcode)
    {
        // Name then postcode with no separator, upper-cased, so "Leeds" and "ls1" give "LEEDSLS1";
        // 28 is only the starting capacity.
        StringBuffer strBuf = new StringBuffer(28);
        return strBuf
            .append(areaName3)
            .append(postcode)
            .toString()
            .toUpperCase();
    }

}
