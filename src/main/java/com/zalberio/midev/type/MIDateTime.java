package com.zalberio.midev.type;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * A class to represent GMT Timestamps in Mapinfo.
 */
@PublicAPI
public final class MIDateTime implements Comparable<MIDateTime>, Serializable
{
    // -------------------------------------------
    // internal fields
    // -------------------------------------------

    private final LocalDateTime m_date;

    // ===========================================
    // constructor
    // ===========================================

    /**
     * Constructs an MIDateTime from year, month day value, hour minute and decimal seconds
     *
     * @param year  The year value.
     * @param month The month value in 1, 12 format.
     * @param day   The day value in 1, 31 format.
     * @param hour  the hour value.
     * @param minute the minute value
     * @param seconds the decimal seconds value
     */
    public MIDateTime(int year, int month, int day, int hour, int minute, double seconds)
    {
        // Decimal seconds are split into whole seconds and rounded milliseconds: 12.3456 gives 12
        // s and round(345.6) = 346 ms. Anything finer than a millisecond is lost.
        int wholeSeconds = (int) Math.floor(seconds);
        int milliSeconds = (int) Math.round((seconds - wholeSeconds) * 1000);
        // A fraction that rounds to 1000 ms carries into the next second.
        int carrySeconds = milliSeconds / 1000;
        milliSeconds -= carrySeconds * 1000;

        // The fields are validated under the UTC ISO chronology, which has no daylight-saving gap,
        // so every valid wall time exists.
        m_date = new LocalDateTime(year, month, day, hour, minute, wholeSeconds, milliSeconds, ISOChronology.getInstanceUTC())
                .plusSeconds(carrySeconds);
    }


    /**
     * Constructs an MIDateTime from a date and a time value, specified as a MIDate and a MITime object.
     *
     * @param date A date part to the date/time
     * @param time A time part to the date/time
     */
    public MIDateTime(MIDate date, MITime time)
    {
        // The time passes through decimal seconds, so only millisecond precision is kept, which is
        // all MITime holds.
        this(date.getYear(), date.getMonth(), date.getDay(),
             time.getHour(), time.getMinute(), time.getSeconds());
    }


    /**
     * Constructs an MIDateTime from a long representing time in ms from 0 in UTC
     *
     * @param milliSeconds  number of ms from UTC 0
     */
    public MIDateTime(long milliSeconds)
    {
        // The fields are the UTC wall time of the instant, so getTimeInMilliSeconds returns the
        // same value that was passed in.
        m_date = new LocalDateTime(milliSeconds, ISOChronology.getInstanceUTC());
    }

    /**
     * Constructs a MIDateTime from a java util Date.
     * This is an internal Constructor
     *
     * @param timestamp The Date. Must not be null
     */
    @PrivateAPI
    public MIDateTime(Date timestamp)
    {
        // The fields come from the Date in the JVM default time zone, so getTimeInMilliSeconds
        // equals timestamp.getTime() only when that zone has zero offset at that instant.
        m_date = LocalDateTime.fromDateFields(timestamp);
    }

    /**
     * Returns the milliseconds representation from EPOCH in UTC
     *
     * @return the milliseconds representation from EPOCH in UTC
     */
    public long getTimeInMilliSeconds()
    {
        // The fields are read as UTC wall time.
        return DateTimeUtils.getInstantMillis(m_date.toDateTime(DateTimeZone.UTC));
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
     * Gets the hour value.
     *
     * @return The hour.
     */
    public int getHour()
    {
        return m_date.getHourOfDay();
    }


    /**
     * Gets the minute value.
     *
     * @return The minute.
     */
    public int getMinute()
    {
        return m_date.getMinuteOfHour();
    }

    /**
     * Gets the number of seconds.
     *
     * @return The seconds.
     */
    public double getSeconds()
    {
        // Seconds and milliseconds recombine into a double: 12 s and 346 ms give 12.346.
        return m_date.getSecondOfMinute() + ((double)m_date.getMillisOfSecond() / 1000.0);
    }

    /**
     * Provides comparison of MIDateTime objects.
     *
     * @param dateTime Another dateTime object.
     * @return A value indicating the comparison result.
     * @throws NullPointerException Thrown if dateTime is null.
     */
    @Override
    public int compareTo(MIDateTime dateTime)
    {
        // Compares field by field, which orders by instant because all the fields are UTC.
        return m_date.compareTo(dateTime.m_date);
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

        if (o == null || getClass() != o.getClass())
        {
            return false;
	}

        MIDateTime miDateTime = (MIDateTime) o;
        
        if (m_date.equals(miDateTime.m_date))
	{
            return true;
        }
        else
	{
            return false;
	}

    }

    @Override
    public int hashCode()
    {
        return m_date.hashCode();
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

        sb.append(getMonth()).append('/');
        sb.append(getDay()).append('/');
        sb.append(getYear()).append(' ');

        sb.append(getHour()).append(':');
        sb.append(getMinute()).append(':');
        // Seconds print as a double, so a whole minute shows as 0.0. Hours and minutes are not
        // zero-padded.
        sb.append(getSeconds());

        return sb.toString();
    }
}
