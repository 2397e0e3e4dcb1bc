package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An address record of a dictionary: field values by field key (the first value of a field is
 * its preferred name, the others alternate names), a point, optional bounds and house-number
 * ranges. A search hands out copies that also carry what the input matched.
 */
public class SimpleAddress {

    protected Map<Integer, List<String>> m_fields = new LinkedHashMap<Integer, List<String>>();
    protected List<SimpleRange> m_ranges = new ArrayList<SimpleRange>();
    protected int m_recordType;
    protected double[] m_centroid;
    protected Rectangle m_bounds;

    /** Field key to the index of the matched value, filled on search copies. */
    protected Map<Integer, Integer> m_matchedFields = new LinkedHashMap<Integer, Integer>();
    protected FieldLevel m_lowestMatchedLevel;
    protected int m_edits;
    protected double m_distanceMeters = -1;

    public String getFieldValue(int field) {
        return getFieldValue(field, 0);
    }

    public String getFieldValue(int field, int valueIndex) {
        List<String> values = m_fields.get(field);
        return (values == null || valueIndex < 0 || valueIndex >= values.size()) ? null : values.get(valueIndex);
    }

    public List<String> getFieldValues(int field) {
        return m_fields.get(field);
    }

    public Map<Integer, List<String>> getFields() {
        return m_fields;
    }

    /**
     * Sets the preferred value of the field; its alternate names stay.
     */
    public void addField(int field, String value) {
        List<String> values = m_fields.get(field);
        if (values == null) {
            values = new ArrayList<String>();
            m_fields.put(field, values);
        }
        if (values.isEmpty()) {
            values.add(value);
        }
        else {
            values.set(0, value);
        }
    }

    public void addAlternateName(int field, String value) {
        if (getFieldValue(field) == null) {
            addField(field, value);
        }
        else {
            m_fields.get(field).add(value);
        }
    }

    public List<SimpleRange> getRanges() {
        return m_ranges;
    }

    /** The search-type bit of the record (1 POI, 16 street ...). */
    public int getRecordType() {
        return m_recordType;
    }

    public void setRecordType(int recordType) {
        m_recordType = recordType;
    }

    public double[] getCentroid() {
        return m_centroid;
    }

    public void setCentroid(double x, double y) {
        m_centroid = new double[] {x, y};
    }

    public Rectangle getBounds() {
        return m_bounds;
    }

    public void setBounds(Rectangle bounds) {
        m_bounds = bounds;
    }

    /** Line or area geometry as x/y pairs; records keep only a centroid and bounds. */
    public double[] getGeomtry() {
        return null;
    }

    public Map<Integer, Integer> getMatchedFields() {
        return m_matchedFields;
    }

    public FieldLevel getLowestMatchedFieldInAddrHierarchy() {
        return m_lowestMatchedLevel;
    }

    public void setLowestMatchedFieldInAddrHierarchy(FieldLevel level) {
        m_lowestMatchedLevel = level;
    }

    /** Edits that fuzzy matching needed; 0 for an exact or prefix match. */
    public int getEdits() {
        return m_edits;
    }

    public void setEdits(int edits) {
        m_edits = edits;
    }

    /** Distance from the search origin, or -1 when there is none. */
    public double getDistanceMeters() {
        return m_distanceMeters;
    }

    public void setDistanceMeters(double meters) {
        m_distanceMeters = meters;
    }

    /**
     * A copy for a search hit: fields and ranges are copied one level deep so that the hit can
     * be changed without touching the record.
     */
    public SimpleAddress copy() {
        SimpleAddress c = new SimpleAddress();
        for (Map.Entry<Integer, List<String>> e : m_fields.entrySet()) {
            c.m_fields.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
        c.m_ranges = new ArrayList<SimpleRange>(m_ranges);
        c.m_recordType = m_recordType;
        c.m_centroid = m_centroid;
        c.m_bounds = m_bounds;
        c.m_matchedFields = new HashMap<Integer, Integer>(m_matchedFields);
        c.m_lowestMatchedLevel = m_lowestMatchedLevel;
        c.m_edits = m_edits;
        c.m_distanceMeters = m_distanceMeters;
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (List<String> values : m_fields.values()) {
            if (!values.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(values.get(0));
            }
        }
        return sb.toString();
    }
}
