package com.zalberio.midev.util;

import java.util.Calendar;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Representation of a Time Stamp as a string.
 * <p/>
 * This class provides an easy way to get a formatted timestamp string.
 * <p/>
 * This class uses {@link DateFormatUtils#format(Calendar, String)} and
 * {@link DateUtils#getFragmentInMilliseconds(Calendar, int)} to convert from
 * the time stamp value to its string representation: {@code yyyyMMdd} followed
 * by {@code _} and the milliseconds elapsed in the day.
 */
public final class TimeStamp {

    /**
     * A string representation of this time stamp.
     */
    private final String m_stamp;

    /**
     * Creates a new instance of the {@code TimeStamp} class that represents
     * the time instant at the time it is created.
     */
    public TimeStamp() {

        // Uses the default time zone and locale.
        Calendar now = Calendar.getInstance();

        StringBuilder builder = new StringBuilder();

        builder.append(DateFormatUtils.format(now, "yyyyMMdd"));
        builder.append('_');
        // Gives milliseconds since the start of the day. For example, 14:30:00.250 gives 52200250.
        // The number is not zero padded, so stamps from the same day do not sort as text.
        builder.append(DateUtils.getFragmentInMilliseconds(now, Calendar.DAY_OF_YEAR));
        // Fixed at construction. toString always returns this same value.
        m_stamp = builder.toString();
    }

    /**
     * Returns a string representation of this time stamp instance.
     *
     * @return A string representation of this time stamp instance.
     */
    @Override
    public String toString() {
        return m_stamp;
    }
}
