package com.zalberio.mapmarker.autosuggest.dp;

import java.util.List;
import java.util.Map;

/**
 * A street or POI record while a dictionary is built. Records with the same field values are
 * one address and are combined, their ranges joined (see AddressUtil.combineAddresses).
 */
public class SimpleStreetAddress extends InternalSimpleAddress implements Comparable<SimpleStreetAddress> {

    public boolean hasSameAddressFields(SimpleStreetAddress other) {
        return m_recordType == other.m_recordType && m_fields.equals(other.m_fields);
    }

    public void addRange(List<SimpleRange> ranges) {
        m_ranges.addAll(ranges);
    }

    /**
     * Orders by record type, then by field keys and values, so equal records sort together.
     */
    @Override
    public int compareTo(SimpleStreetAddress o) {
        if (m_recordType != o.m_recordType) {
            return m_recordType < o.m_recordType ? -1 : 1;
        }
        return key().compareTo(o.key());
    }

    private String key() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, List<String>> e : new java.util.TreeMap<Integer, List<String>>(m_fields).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
        }
        return sb.toString();
    }
}
