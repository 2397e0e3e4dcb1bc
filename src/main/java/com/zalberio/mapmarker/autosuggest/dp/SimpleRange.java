package com.zalberio.mapmarker.autosuggest.dp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A house-number range of a street: from and to numbers as text, which sides it covers, its own
 * field values (such as a range place name) and its units.
 */
public class SimpleRange {

    public static final int BOTH = 0;
    public static final int ODD = 1;
    public static final int EVEN = 2;

    private final String m_from;
    private final String m_to;
    private final int m_oddEven;
    private final Map<Integer, String> m_fields = new LinkedHashMap<Integer, String>();
    private final List<SimpleUnit> m_units = new ArrayList<SimpleUnit>();

    public SimpleRange(String from, String to, int oddEven) {
        m_from = from;
        m_to = to;
        m_oddEven = oddEven;
    }

    public String getFrom() {
        return m_from;
    }

    public String getTo() {
        return m_to;
    }

    public int getOddEven() {
        return m_oddEven;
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

    public List<SimpleUnit> getUnits() {
        return m_units;
    }

    /**
     * True when the number lies between from and to (either order) and on the covered side.
     */
    public boolean containsNumber(int hnr) {
        com.zalberio.mapmarker.autosuggest.utils.NumberRange r = AddressUtil.convertToNumericRange(this);
        if (r == null || !r.contains(hnr)) {
            return false;
        }
        return m_oddEven == BOTH || (m_oddEven == ODD) == (hnr % 2 == 1);
    }
}
