/*
 * Stand-in for com.centrus.geostan.City of the native US matching engine (not available):
 * a city of the data.
 */
package com.centrus.geostan;

import java.util.Map;

public class City extends EngineRecord {

    public City(Map<Integer, String> fields) {
        super(fields);
    }
}
