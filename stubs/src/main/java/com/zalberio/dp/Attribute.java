/*
 * Stand-in for com.zalberio.dp.Attribute of the older data library (not available).
 * One column value of a TAB record: a string, number, boolean or date, read as any of these
 * types (numbers and strings convert to each other). The project's successor is
 * com.zalberio.midev.feature.impl.Attribute.
 */
package com.zalberio.dp;

import java.util.Date;

public class Attribute {

    /** The value of an empty date column. */
    public static final Date DATE_NULL_VALUE = new Date(Long.MIN_VALUE);

    private final Object m_value;

    public Attribute(String value) {
        m_value = value;
    }

    public Attribute(double value) {
        m_value = Double.valueOf(value);
    }

    public Attribute(int value) {
        m_value = Integer.valueOf(value);
    }

    public Attribute(short value) {
        m_value = Short.valueOf(value);
    }

    public Attribute(boolean value) {
        m_value = Boolean.valueOf(value);
    }

    public Attribute(Date value) {
        m_value = value;
    }

    /** @return the value: a String, Double, Integer, Short, Boolean or Date; null if none */
    public Object get() {
        return m_value;
    }

    public boolean isNull() {
        return m_value == null;
    }

    public String getString() {
        return m_value == null ? null : m_value.toString();
    }

    public double getDouble() {
        return toNumber().doubleValue();
    }

    public float getFloat() {
        return toNumber().floatValue();
    }

    public int getInt() {
        return toNumber().intValue();
    }

    public short getShort() {
        return toNumber().shortValue();
    }

    public boolean getBoolean() {
        if (m_value instanceof Boolean) {
            return ((Boolean) m_value).booleanValue();
        }
        if (m_value instanceof String) {
            return Boolean.valueOf(((String) m_value).trim()).booleanValue();
        }
        return toNumber().doubleValue() != 0;
    }

    /** @return the date of a date value, else null */
    public Date getDate() {
        return m_value instanceof Date ? (Date) m_value : null;
    }

    private Number toNumber() {
        if (m_value instanceof Number) {
            return (Number) m_value;
        }
        if (m_value instanceof Boolean) {
            return Integer.valueOf(((Boolean) m_value).booleanValue() ? 1 : 0);
        }
        if (m_value instanceof String) {
            return Double.valueOf(((String) m_value).trim());
        }
        throw new NumberFormatException("Not a number: " + m_value);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Attribute)) {
            return false;
        }
        Object other = ((Attribute) o).m_value;
        return m_value == null ? other == null : m_value.equals(other);
    }

    public int hashCode() {
        return m_value == null ? 0 : m_value.hashCode();
    }

    public String toString() {
        return String.valueOf(m_value);
    }
}
