package com.zalberio.mapmarker.autosuggest.dp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A unit (flat, suite ...) inside a house-number range: its field values by field key; the unit
 * text itself is the UNIT_PLACE_NAME field.
 */
public class SimpleUnit {

    private final Map<Integer, String> m_fields = new LinkedHashMap<Integer, String>();

    public SimpleUnit() {
    }

    public SimpleUnit(String unitString) {
        m_fields.put(AddressMetaData.UNIT_PLACE_NAME, unitString);
    }

    public String getFieldValue(int field) {
        return m_fields.get(field);
    }

    public void setFieldValue(int field, String value) {
        m_fields.put(field, value);
    }

    public Map<Integer, String> getFields() {
        return m_fields;
    }
}
