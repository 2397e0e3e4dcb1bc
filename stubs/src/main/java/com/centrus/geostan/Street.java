/*
 * Stand-in for com.centrus.geostan.Street of the native US matching engine (not available):
 * a street of the data, with its segments.
 */
package com.centrus.geostan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Street extends EngineRecord {

    private final List<Segment> m_children = new ArrayList<Segment>();

    public Street(Map<Integer, String> fields, List<Segment> children) {
        super(fields);
        m_children.addAll(children);
    }

    public SegmentIterator createSegmentIterator() throws GeoStanException {
        return new SegmentIterator(m_children);
    }
}
