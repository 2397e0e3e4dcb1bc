package com.zalberio.midev.util;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Provides methods to convert string type properties to other types.
 */
public final class PropertiesEx {

    private final Properties m_properties;

    /**
     * Initializes a new instance of the <tt>PropertiesEx</tt> class using
     * the specified <tt>Properties</tt> object.
     * 
     * @param properties
     *            The properties object.
     */
    public PropertiesEx(Properties properties) {
        // The object is kept by reference, not copied, so later changes to it show up in every
        // lookup.
        ArgumentValidator.assertNotNullReference("properties", properties);
        m_properties = properties;
    }

    /**
     * Gets a property value as a <tt>String</tt> object.
     * 
     * @param key
     *            The property name.
     * 
     * @return The property value or <tt>null</tt> if the property is not found.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Gets a property value as a <tt>String</tt> object.
     * 
     * @param key
     *            The property name.
     * @param defaultValue
     *            The default value if the property is not found.
     * 
     * @return The property value or <tt>defaultValue</tt> if the property is
     *         not found.
     */
    public String getString(String key, String defaultValue) {

        ArgumentValidator.assertNotNullReference("key", key);

        // Every entry is scanned so that key matching can ignore case. If two keys differ only by
        // case, whichever the iteration reaches first wins, and that order is not fixed.
        Set<Map.Entry<Object, Object>> entries = m_properties.entrySet();

        for (Map.Entry<Object, Object> entry : entries) {

            // Every key in the properties must be a String, or this cast throws
            // ClassCastException. The same holds for the value of the matching entry.
            String entryKey = (String) entry.getKey();

            if (entryKey.equalsIgnoreCase(key)) {
                return (String) entry.getValue();
            }

        }

        return defaultValue;

    }

    /**
     * Gets a property value as a <tt>Boolean</tt> object.
     * 
     * @param key
     *            The property key, ignoring case.
     * 
     * @return The property value or <tt>null</tt> if the property is not found.
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    /**
     * Gets a property value as a <tt>Boolean</tt> object.
     * 
     * @param key
     *            The property key, ignoring case.
     * @param defaultValue
     *            The default value if the property is not found.
     * 
     * @return The property value or <tt>defaultValue</tt> if the property is
     *         not found.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {

        String strValue = getString(key);

        if (strValue == null) {
            return defaultValue;
        }

        // Only "true", ignoring case, gives true. Any other present value, including an empty one,
        // gives false rather than the default.
        return Boolean.parseBoolean(strValue);

    }

    /**
     * Gets a property value as a <tt>Integer</tt> object.
     * 
     * @param key
     *            The property key, ignoring case.
     * 
     * @return The property value or <tt>null</tt> if the property is not found.
     */
    public Integer getInt(String key) {

        String strValue = getString(key);

        if (strValue == null) {
            return null;
        }

        // Text that is not a plain decimal int throws NumberFormatException instead of returning
        // null. This includes surrounding spaces and values beyond the int range.
        return Integer.parseInt(strValue);

    }

    /**
     * Gets a property value as a <tt>Integer</tt> object.
     * 
     * @param key
     *            The property key, ignoring case.
     * @param defaultValue
     *            The default value if the property is not found.
     * 
     * @return The property value or <tt>defaultValue</tt> if the property is
     *         not found.
     */
    public Integer getInt(String key, Integer defaultValue) {

        String strValue = getString(key);

        if (strValue == null) {
            return defaultValue;
        }

        // The default covers only a missing key. A present but unparsable value throws
        // NumberFormatException.
        return Integer.parseInt(strValue);

    }

}
