/*
 * Stand-in for com.centrus.geostan.Segment of the native US matching engine (not available):
 * a segment of a street, with its address ranges.
 */
package com.centrus.geostan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Segment extends EngineRecord {

    private final List<Range> m_children = new ArrayList<Range>();

    public Segment(Map<Integer, String> fields, List<Range> children) {
        super(fields);
        m_children.addAll(children);
    }

    public RangeIterator createRangeIterator() throws GeoStanException {
        return new RangeIterator(m_children);
    }
}
