/*
 * Stand-in for com.centrus.geostan.CityIterator of the native US matching engine (not available):
 * walks the items the engine found (none, when no data set is loaded).
 */
package com.centrus.geostan;

import java.util.List;

public class CityIterator extends EngineIterator {

    public CityIterator(List<?> items) {
        super(items);
    }
}
