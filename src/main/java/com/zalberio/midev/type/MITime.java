package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.LocalTime;
import org.joda.time.chrono.ISOChronology;

/**
 * A class to represent UTC time values in Mapinfo.
 */
@PublicAPI
public class MITime implements Comparable<MITime>, Serializable
{ 
    // -------------------------------------------
    // internal fields
    // -------------------------------------------

    private final LocalTime m_time;


    // ===========================================
    // constructor
    // ===========================================

    /**
     * Constructs an MITime from hour, minute and seconds
     *
     * @param hour    The Hour value.
     * @param minute  The Minute value.
     * @param seconds The decimal value in seconds.
     */
    public MITime(int hour, int minute, double seconds)
    {
        // Same split as MIDateTime: 12.3456 seconds gives 12 s and 346 ms.
        int wholeSeconds = (int) Math.floor(seconds);
        int milliSeconds = (int) Math.round((seconds - wholeSeconds) * 1000);
        // A fraction that rounds up to a whole second is carried into the next second.
        int carry = milliSeconds / 1000;

        // There is no date part, and the values must form a valid time of day, so hour 24 or
        // minute 60 throws.
        m_time = new LocalTime(hour, minute, wholeSeconds, milliSeconds - carry, ISOChronology.getInstanceUTC())
            .plusMillis(carry);
    }

    /**
     * Constructs an MITime from milliseconds
     *
     * @param milliSeconds The value in milliseconds from EPOCH in UTC
     */
    public MITime(long milliSeconds)
    {
        // Only the UTC time of day is kept: 90_061_000 ms, which is one day, 1 h, 1 min and 1 s,
        // gives 1:01:01.
        m_time = new LocalTime(milliSeconds, ISOChronology.getInstanceUTC());
    }

    /**
     * Constructs an MITime from a java util Date
     *
     * @param time The Date. Must not be null
     */
    public MITime(Date time)
    {
        // The time of day is read from the Date in the JVM default time zone, not in UTC.
        m_time = LocalTime.fromDateFields(time);
    }

    /**
     * Gets the hour value.
     *
     * @return The hour.
     */
    public int getHour()
    {
        return m_time.getHourOfDay();
    }


    /**
     * Gets the minute value.
     *
     * @return The minute.
     */
    public int getMinute()
    {
                return m_time.getMinuteOfHour();
    }

    /**
     * Gets the time as milliseconds passed midnight
     * @return The time in milliseconds
     */
    public long getTimeInMilliSeconds()
    {
        // Counts milliseconds since midnight, not since the epoch: 1:01:01 gives 3_661_000.
        return m_time.getMillisOfDay();
    }

    /**
     * Gets the second and millisecond value.
     *
     * @return The second, inclusive of millisecond, in a floating point value.
     */
    public double getSeconds()
    {
        return m_time.getSecondOfMinute() + ((double) m_time.getMillisOfSecond() / 1000.0);
    }


    /**
     *
     * Provides comparison of MITime objects.
     *
     * @param time Another time object.
     * @return   0 if time is equal to this MITime
     *           -1 if time represents a later time of day than this MITime
     *           1 if time represents an earlier time of day than this MITime
     * @throws NullPointerException Thrown if time is null.
     */
    @Override
    public int compareTo(MITime time)
    {
        return m_time.compareTo(time.m_time);
    }


    /**
     * Tests for equality.
     *
     * @return Value indicating equality.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) {return true;}
        // The class is not final, but this getClass test keeps a subclass instance from equaling a
        // plain MITime.
        if (o == null || getClass() != o.getClass()) {return false;}

        MITime miTime = (MITime) o;

        if (!m_time.equals(miTime.m_time)) {return false;}

        return true;
    }


    @Override
    public int hashCode()
    {
        return m_time.hashCode();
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

        sb.append(getHour()).append(':');
        sb.append(getMinute()).append(':');
        sb.append(getSeconds());

        return sb.toString();
    }
}
