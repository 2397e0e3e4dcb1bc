package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.EnumMap;
import java.util.Locale;

/**
 * Exposes TimeUnit information and lookup methods.
 */
public class TimeUnitUtil {

    /**
     * One entry per TimeUnit constant, iterated in declaration order. A new constant needs a row
     * here, or getDisplayName and getMapInfoCode throw on the missing entry.
     */
    private static final EnumMap<TimeUnit, TimeUnitInfo> m_timeUnitMap =
            new EnumMap<TimeUnit, TimeUnitInfo>(TimeUnit.class);

    static {
        // The constructor takes the MapInfo code first, then the display name. Both are stored
        // lowercase so that normalized input can match. For DAY and WEEK the two strings are
        // identical.
        m_timeUnitMap.put(TimeUnit.MILLISECOND, new TimeUnitInfo("msec", "millisecond"));
        m_timeUnitMap.put(TimeUnit.SECOND, new TimeUnitInfo("sec", "second"));
        m_timeUnitMap.put(TimeUnit.MINUTE, new TimeUnitInfo("min", "minute"));
        m_timeUnitMap.put(TimeUnit.HOUR, new TimeUnitInfo("hr", "hour"));
        m_timeUnitMap.put(TimeUnit.DAY, new TimeUnitInfo("day", "day"));
        m_timeUnitMap.put(TimeUnit.WEEK, new TimeUnitInfo("week", "week"));
    }

    /**
     * Private constructor that prevents instantiation.
     */
    private TimeUnitUtil() {
    }

    /**
     * Gets the TimeUnit that corresponds to the specific display name. Finds the display name that is
     * equal to the given name, taking into account leading and trailing whitespace and convert to lower case and
     * replacing inner whitespace sequences with one space.
     *
     * @param locale display name locale
     * @param name   the display name of the unit.
     * @return TimeUnit instance or null if there is no matching unit.
     */
    public static TimeUnit getFromDisplayName(String name, Locale locale) {
        ArgumentValidator.assertNotNullReference("name", name);

        // For example, "  Hour " becomes "hour" and finds HOUR.
        String trimmedName = trim(name);

        for (final TimeUnit timeUnit : m_timeUnitMap.keySet()) {
            if (trimmedName.equals(m_timeUnitMap.get(timeUnit).m_displayName)) {
                return timeUnit;
            }
        }

        return null;
    }

    /**
     * Get name that can be used to identify the TimeUnit.
     *
     * @param timeUnit the TimeUnit instance.
     * @param locale   the display name locale.
     * @return name to use when identifying the TimeUnit.
     */
    public static String getDisplayName(TimeUnit timeUnit, Locale locale) {
        ArgumentValidator.assertNotNullReference("timeUnit", timeUnit);
        return m_timeUnitMap.get(timeUnit).m_displayName;
    }

    /**
     * Get the mapinfo code for the given timeunit.
     * Returns null if the is no mapinfo code.
     *
     * @param timeUnit the timeunit.
     * @return the mapinfo code or null if there is no mapinfo code.
     */
    public static String getMapInfoCode(TimeUnit timeUnit) {
        ArgumentValidator.assertNotNullReference("timeUnit", timeUnit);
        return m_timeUnitMap.get(timeUnit).m_mapInfoCode;
    }

    /**
     * Gets the TimeUnit with the specified MapInfo code.
     *
     * @param mapInfoCode the MapInfo code of a TimeUnit.
     * @return The TimeUnit instance of the matching unit or null if there are no matching time units.
     */
    public static TimeUnit getFromMapInfoCode(String mapInfoCode) {
        ArgumentValidator.assertNotNullReference("code", mapInfoCode);

        // Codes and display names are matched separately. "hr" finds HOUR here but not through
        // getFromDisplayName, while "day" and "week" work in both.
        String trimmedCode = trim(mapInfoCode);

        for (final TimeUnit timeUnit : m_timeUnitMap.keySet()) {
            TimeUnitInfo timeUnitInfo = m_timeUnitMap.get(timeUnit);

            if (trimmedCode.equals(timeUnitInfo.m_mapInfoCode)) {
                return timeUnit;
            }
        }

        return null;
    }

    /**
     * Trims whitespace from start and end of the given string. Also converts to lowercase and replaces all inner
     * whitespace sequences with one space.
     *
     * @param inputString the string to trim
     * @return the trimmed string
     */
    private static String trim(final String inputString) {
        // Example: " Milli  Second " would become "milli second", which matches nothing because
        // stored names have no inner spaces.
        return inputString.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    /**
     * TimeUnits information structure.
     */
    private static class TimeUnitInfo {

        /**
         * Stores unit abbreviation name. Example: min
         */
        private final String m_mapInfoCode;

        /**
         * Stores unit full name. Example: minute
         */
        private final String m_displayName;

        /**
         * Constructor
         *
         * @param mapInfoCode TimeUnit MapInfo code.
         * @param displayName TimeUnit display name.
         */
        public TimeUnitInfo(final String mapInfoCode, final String displayName) {
            m_mapInfoCode = mapInfoCode;
            m_displayName = displayName;
        }
    }
}
