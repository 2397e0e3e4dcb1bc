/*
 * Stand-in for com.centrus.geostan.SegmentIterator of the native US matching engine (not available):
 * walks the items the engine found (none, when no data set is loaded).
 */
package com.centrus.geostan;

import java.util.List;

public class SegmentIterator extends EngineIterator {

    public SegmentIterator(List<?> items) {
        super(items);
    }
}
