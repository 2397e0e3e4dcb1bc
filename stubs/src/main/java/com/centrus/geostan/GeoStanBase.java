/*
 * Stand-in for com.centrus.geostan.GeoStanBase of the native US matching engine (not available):
 * the engine's base, with the names of its data-set codes.
 */
package com.centrus.geostan;

public abstract class GeoStanBase {

    /**
     * Names of the codes a data set reports. The stand-in loads no data set, so it knows no code.
     */
    public static class DataSetStatus {

        public static String getDataTypeName(short code) {
            return "UNKNOWN DATA TYPE " + code;
        }

        public static String getDatumName(short code) {
            return "UNKNOWN DATUM " + code;
        }
    }
}
