package com.zalberio.midev.util;

/**
 * A collection of utility methods which perform operations on system properties
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    public static String getSystemProperty(String systemProperty, String defaultValue) {
        // A null or empty property name throws.
        return System.getProperty(systemProperty, defaultValue);
    }

    /**
     * Retrieves a named Boolean system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param bDefault       The default Boolean value.
     * @return The Boolean value for the named property, or the provided default if not defined.
     */
    public static boolean getSystemProperty(final String systemProperty, final boolean bDefault) {
        // The default goes through String.valueOf, so it survives the round trip. Any set value
        // other than "true", ignoring case, gives false, including "yes" and "1".
        return "true".equalsIgnoreCase(SystemUtil.getSystemProperty(systemProperty, String.valueOf(bDefault)));
    }

    /**
     * Retrieves a named Integer system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param defaultValue   The default Integer value.
     * @return The Integer value for the named property, or the provided default if not defined.
     */
    public static int getSystemProperty(final String systemProperty, final int defaultValue) {
        // Overloads are chosen by the default's type, so a plain int literal picks this one. A set
        // value that is not a plain int, including one with spaces, throws NumberFormatException
        // rather than falling back to the default.
        return Integer.parseInt(SystemUtil.getSystemProperty(systemProperty, String.valueOf(defaultValue)));
    }

    /**
     * Retrieves a named Double system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param defaultValue   The default Double value.
     * @return The Double value for the named property, or the provided default if not defined.
     */
    public static double getSystemProperty(final String systemProperty, final double defaultValue) {
        // Double.parseDouble ignores surrounding whitespace. Text that is not a number still
        // throws NumberFormatException.
        return Double.parseDouble(SystemUtil.getSystemProperty(systemProperty, String.valueOf(defaultValue)));
    }

    /**
     * Retrieves a named Long system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param defaultValue   The default Long value.
     * @return The Long value for the named property, or the provided default if not defined.
     */
    public static long getSystemProperty(final String systemProperty, final long defaultValue) {
        // Selected by a long default such as 5L. A value written with a suffix, such as "10L",
        // throws.
        return Long.parseLong(SystemUtil.getSystemProperty(systemProperty, String.valueOf(defaultValue)));
    }

    /**
     * Retrieves a named Short system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param defaultValue   The default Short value.
     * @return The Short value for the named property, or the provided default if not defined.
     */
    public static short getSystemProperty(final String systemProperty, final short defaultValue) {
        // Needs a short default, such as (short) 5, to be selected. Values outside -32768..32767
        // throw NumberFormatException.
        return Short.parseShort(SystemUtil.getSystemProperty(systemProperty, String.valueOf(defaultValue)));
    }

    /**
     * Retrieves a named Byte system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param defaultValue   The default Byte value.
     * @return The Byte value for the named property, or the provided default if not defined.
     */
    public static byte getSystemProperty(final String systemProperty, final byte defaultValue) {
        // Needs a byte default to be selected. Values outside -128..127 throw
        // NumberFormatException.
        return Byte.parseByte(SystemUtil.getSystemProperty(systemProperty, String.valueOf(defaultValue)));
    }

    /**
     * Retrieves a named Float system property from the environment. If the property is not defined,
     * the provided default will be returned.
     *
     * @param systemProperty The name of the system property to retrieve.
     * @param defaultValue   The default Float value.
     * @return The Float value for the named property, or the provided default if not defined.
     */
    public static float getSystemProperty(final String systemProperty, final float defaultValue) {
        // Needs a float default, such as 5f, to be selected. Otherwise the double overload is
        // used.
        return Float.parseFloat(SystemUtil.getSystemProperty(systemProperty, String.valueOf(defaultValue)));
    }
}
