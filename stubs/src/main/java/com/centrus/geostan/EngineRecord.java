/*
 * Part of the stand-in for the native US matching engine com.centrus.geostan (not available):
 * a record of the engine's data (street, segment, range, city), read by field number.
 */
package com.centrus.geostan;

import java.util.HashMap;
import java.util.Map;

public abstract class EngineRecord {

    private final Map<Integer, String> m_fields = new HashMap<Integer, String>();

    protected EngineRecord(Map<Integer, String> fields) {
        m_fields.putAll(fields);
    }

    protected EngineRecord(EngineRecord record) {
        m_fields.putAll(record.m_fields);
    }

    /**
     * @return the field's value, "" when the record does not hold it
     */
    public String getData(int field) throws GeoStanException {
        String value = m_fields.get(field);
        return value == null ? "" : value;
    }
}
