/*
 * Stand-in for com.centrus.geostan.Range of the native US matching engine (not available):
 * an address range of a segment.
 */
package com.centrus.geostan;

import java.util.Map;

public class Range extends EngineRecord {

    public Range(Map<Integer, String> fields) {
        super(fields);
    }

    /**
     * The range a street record itself holds (a firm or a record with one range).
     */
    public Range(Street street) {
        super(street);
    }
}
