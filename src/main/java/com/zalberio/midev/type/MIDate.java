package com.zalberio.midev.type;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;

/**
 * A class to represent Dates in Mapinfo.
 */
@PublicAPI
public final class MIDate
        implements Comparable<MIDate>, Serializable
{
    // -------------------------------------------
    // internal fields
    // -------------------------------------------

    private final LocalDate m_date;


    // ===========================================
    // constructor
    // ===========================================

    /**
     * Constructs an MIDate from year, month and day.
     * <p>Other fields are initialized to their defaults.
     *
     * @param year  The year value.
     * @param month The month value in 1, 12 format.
     * @param day   The day value in 1, 31 format.
     */
    public MIDate(int year, int month, int day)
    {
        // Joda validates the fields under the UTC ISO chronology, so an impossible date such as
        // month 13 or February 30 throws IllegalFieldValueException.
        m_date = new LocalDate(year, month, day, ISOChronology.getInstanceUTC());
    }

    /**
     * Returns an MIDate from milliseconds from EPOCH in UTC
     *
     * @param milliSeconds number of milliseconds from EPOCH in UTC
     */
    public MIDate(long milliSeconds)
    {
        // The day is taken in UTC, not in the JVM zone: 86_399_999 still falls on the epoch day,
        // and 86_400_000 is the next day.
        m_date = new LocalDate(milliSeconds, ISOChronology.getInstanceUTC());
    }

    /**
     * Constructs a MIDate with a Joda LocalDate.
     * This is an internal Constructor
     *
     * @param date The LocalDate. Must not be null
     */
    private MIDate(LocalDate date)
    {
        m_date = date;
    }

    /**
     * Constructs a MIDate from a java util Date.
     *
     * @param date The Date. Must not be null
     */
    public MIDate(Date date)
    {
        // Unlike the long constructor, the fields are read from the Date in the JVM default time
        // zone, so the same instant can give a different day than new MIDate(date.getTime()).
        m_date = LocalDate.fromDateFields(date);
    }


    // ----------------------------------------
    // public methods
    // ----------------------------------------


    /**
     * Returns the milliseconds representation from EPOCH in UTC
     *
     * @return the milliseconds representation from EPOCH in UTC
     */
    public long getTimeInMilliSeconds()
    {
        // Midnight UTC of the date, so a round trip through the long constructor drops the time of
        // day: 86_400_123 comes back as 86_400_000.
        return DateTimeUtils.getInstantMillis(m_date.toDateTimeAtStartOfDay(DateTimeZone.UTC));
    }

    /**
     * Gets the year value.
     *
     * @return The year.
     */
    public int getYear()
    {
        return m_date.getYear();
    }


    /**
     * Gets the month value.
     *
     * @return The month.
     */
    public int getMonth()
    {
        return m_date.getMonthOfYear();
    }


    /**
     * Gets the day value.
     *
     * @return The day.
     */
    public int getDay()
    {
        return m_date.getDayOfMonth();
    }


    /**
     * Tests for equality.
     *
     * @return Value indicating equality.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // The class is final, so this getClass test behaves like instanceof.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        MIDate miDate = (MIDate) o;

        return m_date.equals(miDate.m_date);

    }


    /**
     * Provides comparison of MIDate objects.
     *
     * @param date Another date object.
     * @return A value indicating the comparison result.
     * @throws NullPointerException Thrown if date is null.
     */
    @Override
    public int compareTo(MIDate date)
    {
        return m_date.compareTo(date.m_date);
    }

    @Override
    public int hashCode()
    {
        // The hash follows the wrapped date, which keeps it consistent with equals.
        return m_date.hashCode();
    }

    /**
     * Adds a given time span to this date (this date + timespan).
     *
     * @param timespan The timespan to add.
     */
    public MIDate plus(MITimespan timespan)
    {
        // Only the day count moves a LocalDate; Joda ignores the hour, minute and second fields of
        // the period. Seconds are also cut to an int. A timespan is never negative, so plus never
        // moves the date backwards.
        return new MIDate(m_date.plus(new Period(0, 0, 0, timespan.getDays(), timespan.getHours(), timespan.getMinutes(), (int) timespan.getSeconds(), 0)));
    }

    /**
     * Subtracts a given time span from this date (this date  - timespan).
     *
     * @param timespan The timespan to subtract.
     */
    public MIDate minus(MITimespan timespan)
    {
        // Same field handling as plus, in the other direction.
        return new MIDate(m_date.minus(new Period(0, 0, 0, timespan.getDays(), timespan.getHours(), timespan.getMinutes(), (int) timespan.getSeconds(), 0)));
    }

    /**
     * Provides a string representation of the object.
     *
     * @return A string representation of the object.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        // Month comes first, with no zero padding: the seventh day of the third month prints as
        // 3/7/ followed by the year.
        sb.append(getMonth()).append('/');
        sb.append(getDay()).append('/');
        sb.append(getYear());

        return sb.toString();
    }


    /**
     * Formats the date with the given pattern, or with {@link #toString()} if the pattern is null.
     *
     * @param pattern the format pattern to use for the date.
     * @return a string representation of the date.
     * @throws IllegalArgumentException if the specified pattern is invalid.
     */
    @PrivateAPI
    public String toString(String pattern)
    {
        if (pattern == null)
            return toString();

        return DateTimeFormat.forPattern(pattern).print(m_date);
    }
}
