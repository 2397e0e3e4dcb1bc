package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A class representing a time span of days, hours, minutes and seconds.
 * <p/>
 * <p>The span is held as an absolute number of milliseconds and split into
 * days, hours, minutes and seconds. Equality, comparison and hashing use
 * the total number of milliseconds.</p>
 */
@PublicAPI
public final class MITimespan implements Comparable<MITimespan>, Serializable
{
    /**
     * These are doubles so that products like days * SECONDS_PER_DAY are done in floating point
     * and cannot overflow int.
     */
    private static final double SECONDS_PER_MINUTE = 60.0;
    private static final double SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
    private static final double SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

    // ---------------------------------------
    // internal fields
    // ---------------------------------------

    private final int m_days;
    private final int m_hours;
    private final int m_minutes;
    private final double m_seconds;
    private final long m_milliseconds;


    // =======================================
    // constructor
    // =======================================

    /**
     * Constructs a time span with a days, hours, minutes and seconds component.
     *
     * @param days    The number of days in the timespan
     * @param hours   The number of hours in the timespan. Values greater than 24 are
     *                acceptable. This also applies to minutes and seconds.
     * @param minutes The number of minutes in the timespan.
     * @param seconds The number of seconds in the timespan (inclusive of milliseconds).
     */
    public MITimespan(int days, int hours, int minutes, double seconds)
    {
        // A negative total, e.g. (0, 0, -1, 0), becomes a positive one-minute span in the
        // millisecond constructor.
        this(getTimespanInMilliSeconds(days, hours, minutes, seconds));
    }

    /**
     * Constructs a time span from the number of milliseconds.
     * <PRE>
     * <B>NOTE:</B>  If a negative number of milliseconds is specified,
     * this method will take the absolute value
     * </PRE>
     *
     * @param milliseconds The number of millisecond in the timespan.
     */
    public MITimespan(long milliseconds)
    {
        // The sign is dropped: -60_000 and 60_000 give the same one-minute span, so a span is
        // never negative.
        m_milliseconds = Math.abs(milliseconds);

        double seconds = m_milliseconds / 1000.0;

        // The total is split into components, each below the next unit: 90_061_500 ms gives 1 day,
        // 1 hour, 1 minute and 1.5 seconds.
        this.m_days = (int) Math.floor(seconds / SECONDS_PER_DAY);

        seconds -= (m_days * SECONDS_PER_DAY);

        this.m_hours = (int) Math.floor(seconds / SECONDS_PER_HOUR);

        seconds -= (m_hours * SECONDS_PER_HOUR);

        this.m_minutes = (int) Math.floor(seconds / SECONDS_PER_MINUTE);

        seconds -= (m_minutes * SECONDS_PER_MINUTE);

        // Rounds to the nearest millisecond to clear floating-point residue left by the
        // subtractions above, so 1.4999999 becomes 1.5.
        this.m_seconds = (long) (seconds * 1000 + .5) / 1000.0;
    }

    /**
     * Gets the timespan in milliseconds
     *
     * @return The timespan in milliseconds
     */
    public long getTimespanInMilliSeconds()
    {
        return m_milliseconds;
    }

    /**
     * Returns the equivalent milliseconds for a given timespan consisting of days, hours, minutes and seconds (with millisecond precision)
     *
     * @param days    The number of days in the timespan
     * @param hours   The number of hours in the timespan. Values greater than 24 are
     *                acceptable. This also applies to minutes and seconds.
     * @param minutes The number of minutes in the timespan.
     * @param seconds The number of seconds in the timespan (inclusive of milliseconds).
     * @return The equivalent milliseconds for the specified days, hours, minutes and seconds.
     */
    private static long getTimespanInMilliSeconds(int days, int hours, int minutes, double seconds)
    {
        // Components may be negative or beyond their usual range because only the total counts:
        // (0, 25, 0, 0) and (1, 1, 0, 0) both give 90_000_000.
        double sec = (days * SECONDS_PER_DAY + (hours * SECONDS_PER_HOUR) + (minutes * SECONDS_PER_MINUTE));
        sec += seconds;

        // Fractions of a millisecond are rounded to the nearest millisecond.
        return Math.round(sec * 1000);
    }

    /**
     * Gets the number of days in the span.
     *
     * @return The days in the span.
     */
    public int getDays()
    {
        return m_days;
    }


    /**
     * Gets the number of hours in the span.
     *
     * @return The hours in the span.
     */
    public int getHours()
    {
        return m_hours;
    }


    /**
     * Gets the number of minutes in the span.
     *
     * @return The minutes in the span.
     */
    public int getMinutes()
    {
        return m_minutes;
    }


    /**
     * Gets the number of seconds in the span.
     *
     * @return The seconds in the span.
     */
    public double getSeconds()
    {
        return m_seconds;
    }


    /**
     * Provides comparison of MITimespan objects.
     * <p/>
     * <p>The total number of milliseconds of both spans are compared.</p>
     *
     * @param timespan Another timespan object.
     * @return A negative value, zero or a positive value as this span is shorter than, equal to or longer than timespan.
     */
    @Override
    public int compareTo(MITimespan timespan)
    {
        return Long.compare(getTimespanInMilliSeconds(), timespan.getTimespanInMilliSeconds());
    }


    /**
     * Tests for equality.
     * <p/>
     * <b>The total number of milliseconds of both spans are compared.</b>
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

        MITimespan that = (MITimespan) o;

        // Only the total counts, which matches compareTo and hashCode.
        if (m_milliseconds != that.m_milliseconds)
	{
            return false;
	}
        
        return true;
    }


    @Override
    public int hashCode()
    {
        // Folds the high and low 32 bits in the same way as Long.hashCode.
        return (int) (m_milliseconds ^ (m_milliseconds >>> 32));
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

        sb.append(getDays()).append(" Days, ");
        sb.append(getHours()).append(" Hours, ");
        sb.append(getMinutes()).append(" Minutes, ");
        sb.append(getSeconds()).append(" Seconds");

        return sb.toString();
    }
}
