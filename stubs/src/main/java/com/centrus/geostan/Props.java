/*
 * Part of the stand-in for the native US matching engine com.centrus.geostan (not available):
 * the numbered property set shared by InitProps, FindProps and StatusProps.
 */
package com.centrus.geostan;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

public abstract class Props {

    private final Map<Integer, Object> m_values = new TreeMap<Integer, Object>();

    protected Props() {
    }

    protected Props(Props other) {
        m_values.putAll(other.m_values);
    }

    public void set(int id, String value) {
        m_values.put(id, value);
    }

    public void set(int id, boolean value) {
        m_values.put(id, value);
    }

    public void set(int id, int value) {
        m_values.put(id, value);
    }

    public boolean contains(int id) {
        return m_values.containsKey(id);
    }

    /**
     * @throws GeoStanException when the property is not a boolean; an unset property is false
     */
    public boolean getBool(int id) throws GeoStanException {
        Object value = m_values.get(id);
        if (value == null) {
            return false;
        }
        if (!(value instanceof Boolean)) {
            throw new GeoStanException("property " + id + " is not a boolean", id);
        }
        return (Boolean) value;
    }

    public String getAsStr(int id) {
        Object value = m_values.get(id);
        return value == null ? "" : value.toString();
    }

    public void remove(int id) {
        m_values.remove(id);
    }

    public void clear() {
        m_values.clear();
    }

    /**
     * Writes the properties, one "id=value" a line, to "stdout", "stderr" or the given writer.
     */
    public void write(String target, Writer writer) throws GeoStanException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Integer, Object> entry : m_values.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append(System.lineSeparator());
        }
        if (writer != null) {
            try {
                writer.write(text.toString());
                writer.flush();
            } catch (IOException e) {
                throw new GeoStanException(e.getMessage(), 0);
            }
            return;
        }
        PrintStream out = "stderr".equalsIgnoreCase(target) ? System.err : System.out;
        out.print(text);
    }
}
