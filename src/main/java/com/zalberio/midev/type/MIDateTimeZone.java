package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.TimeZone;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * A class to represent a Dates and Times with a specified Time Zone.
 * <p/>
 * This class keeps the local date/time fields together with the Time Zone as a <code>TimeZone</code> object.
 */
@PublicAPI
public final class MIDateTimeZone implements Comparable<MIDateTimeZone>, Serializable
{
    // -------------------------------------------
    // internal fields
    // -------------------------------------------

    private final LocalDateTime m_date;

    /**
     * The caller's TimeZone object is kept as given, not copied, so later changes to it show
     * through this object.
     */
    private final TimeZone m_timeZone;


    // ===========================================
    // constructor
    // ===========================================

    /**
     * Constructs an MIDateTimeZone from a specified year, month day value, hour minute and decimal seconds along
     * with the identifying particular TimeZone.
     *
     * @param year     The year value.
     * @param month    The month value in 1, 12 format.
     * @param day      The day value in 1, 31 format.
     * @param hour     the hour value.
     * @param minute   the minute value
     * @param seconds  the decimal seconds value
     * @param timezone the specific TimeZone to associate with the date/time
     */
    public MIDateTimeZone(int year, int month, int day, int hour, int minute, double seconds,
                          TimeZone timezone)
    {
        int wholeSeconds = (int) Math.floor(seconds);
        // Same split as MIDateTime: 12.3456 seconds becomes 12 s and 346 ms.
        int milliSeconds = (int) Math.round((seconds - wholeSeconds) * 1000);

        // The fields are stored as UTC wall time. The time zone is held beside them and is not
        // applied here.
        m_date = new LocalDateTime(year, month, day, hour, minute, wholeSeconds, 0, ISOChronology.getInstanceUTC()).plusMillis(milliSeconds);
        m_timeZone = timezone;
    }


    /**
     * Constructs an MIDateTimeZone from a date and a time value, specified as a MIDate and a MITime object.
     *
     * @param date     A date part to the date/time
     * @param time     A time part to the date/time
     * @param timezone the specific TimeZone to associate with the date/time
     */
    public MIDateTimeZone(MIDate date,
                          MITime time,
                          TimeZone timezone)
    {
        this(date.getYear(), date.getMonth(), date.getDay(),
             time.getHour(), time.getMinute(), time.getSeconds(), timezone);
    }


    /**
     * Constructs an MIDateTimeZone from a MIDateTime
     *
     * @param date     A MIDateTime representing both the date and time part of the date/time
     * @param timezone the specific TimeZone to associate with the date/time
     */
    public MIDateTimeZone(MIDateTime date,
                          TimeZone timezone)
    {
        this(date.getYear(), date.getMonth(), date.getDay(),
             date.getHour(), date.getMinute(), date.getSeconds(), timezone);
    }


    /**
     * Constructs an MIDateTimeZone from a long representing time in ms from 0 in UTC along with a specified Time Zone
     *
     * @param milliSeconds number of ms from UTC 0
     * @param timezone     the specific TimeZone to associate with the date/time
     */
    public MIDateTimeZone(long milliSeconds, TimeZone timezone)
    {
        // The instant is turned into UTC fields and the time zone is ignored, so
        // getTimeInMilliSeconds returns milliSeconds unchanged.
        m_date = new LocalDateTime(milliSeconds, ISOChronology.getInstanceUTC());
        m_timeZone = timezone;
    }

    /**
     * Returns the milliseconds representation from EPOCH in UTC
     *
     * @return the milliseconds representation from EPOCH in UTC
     */
    public long getTimeInMilliSeconds()
    {
        // Reads the fields as UTC and ignores m_timeZone. A time of 10:00 with a +02:00 zone
        // returns the millis of 10:00 UTC, while compareTo treats it as 08:00 UTC.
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
        return m_date.getSecondOfMinute() + ((double) m_date.getMillisOfSecond() / 1000.0);
    }


    /**
     * Gets the time zone associated with the date instant.
     *
     * @return the associated TimeZone
     */
    public TimeZone getTimeZone()
    {
        return m_timeZone;
    }


    /**
     * Provides comparison of MIDateTimeZone objects.
     * <P/>
     * <p>Each object's date/time is resolved in its own time zone before the comparison is performed</p>
     *
     * @param dateTime Another dateTime object.
     * @return A value indicating the comparison result.
     * @throws NullPointerException Thrown if dateTime is null.
     */
    @Override
    public int compareTo(MIDateTimeZone dateTime)
    {
        // Each side's fields are read as wall time in its own zone before the instants are
        // compared: 10:00 at +02:00, which is 08:00 UTC, sorts before 09:00 at UTC. A null zone is
        // taken as the JVM default by DateTimeZone.forTimeZone.
        return m_date.toDateTime(DateTimeZone.forTimeZone(m_timeZone)).compareTo(dateTime.m_date.toDateTime(DateTimeZone.forTimeZone(dateTime.m_timeZone)));
    }


    /**
     * Tests for equality.
     * <p/>
     * The target and supplied object's TimeZones must have the same raw offset.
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

        MIDateTimeZone that = (MIDateTimeZone) o;

        // Equality needs identical wall fields, so the same instant written as different wall
        // times in two zones is not equal.
        if (m_date != null ? !m_date.equals(that.m_date) : that.m_date != null)
        {
            return false;
	}
        // Zones match when their raw offsets match, whatever their IDs or daylight-saving rules.
        // Two null zones also match.
        if (m_timeZone != null ? (that.m_timeZone == null || m_timeZone.getRawOffset() != that.m_timeZone.getRawOffset()) : that.m_timeZone != null)
        {
            return false;
	}
        
        return true;
    }

    @Override
    public int hashCode()
    {
        int result = m_date != null ? m_date.hashCode() : 0;
        // The hash combines the fields with the zone's raw offset using the usual 31 multiplier.
        result = 31 * result + (m_timeZone != null ? m_timeZone.getRawOffset() : 0);
        return result;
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
        sb.append(getSeconds());

        // Appends the zone's long display name in the default locale.
        if (m_timeZone != null)
        {
            sb.append(' ').append(m_timeZone.getDisplayName());
        }

        return sb.toString();
    }

}
