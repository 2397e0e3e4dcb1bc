package com.zalberio.midev.xml;

import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.TimeZone;

import org.joda.time.MutableDateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * Converts some MapInfo objects and primitive datatypes to and from XML schema (XSD) string representations.
 */
public class XmlConvert
{
    private static final String NEGATIVE_INFINITY_STRING = "-INF";
    private static final String POSITIVE_INFINITY_STRING = "INF";
    private static final String NOT_A_NUMBER_STRING_STRING = "NaN";

    private static final String TRUE_STRING = "true";
    private static final String FALSE_STRING = "false";
    private static final String ONE_STRING = "1";
    private static final String ZERO_STRING = "0";


    public static String toString(boolean b)
    {
        return b ? TRUE_STRING : FALSE_STRING;
    }

    public static String toString(byte b)
    {
        return Byte.toString(b);
    }

    public static String toString(short s)
    {
        return Short.toString(s);
    }

    public static String toString(int i)
    {
        return Integer.toString(i);
    }

    public static String toString(char c)
    {
        return Character.toString(c);
    }

    /** Converts a number to its XML schema string representation */
    public static String toString(long l)
    {
        return Long.toString(l);
    }

    /** Converts a number to its XML schema string representation */
    public static String toString(float f)
    {
        String result;

        // XML schema spells the infinities "INF" and "-INF", which Float.toString does not
        // produce.
        if (f == Float.NEGATIVE_INFINITY)
        {
            result = NEGATIVE_INFINITY_STRING;
        }
        else if (f == Float.POSITIVE_INFINITY)
        {
            result = POSITIVE_INFINITY_STRING;
        }
        else if (Float.isNaN(f))
        {
            result = NOT_A_NUMBER_STRING_STRING;
        }
        else
        {
            // Drops a trailing ".0" so integral values print like integers, e.g. 3.0 gives "3".
            result = Float.toString(f);

            // strip any trailing .0 if present
            if (result.endsWith(".0"))
            {
                result = result.substring(0, result.length() - 2);
            }
        }

        return result;
    }

    /** Converts a number to its XML schema string representation */
    public static String toString(double d)
    {
        String result;

        if (d == Double.NEGATIVE_INFINITY)
        {
            result = NEGATIVE_INFINITY_STRING;
        }
        else if (d == Double.POSITIVE_INFINITY)
        {
            result = POSITIVE_INFINITY_STRING;
        }
        else if (Double.isNaN(d))
        {
            result = NOT_A_NUMBER_STRING_STRING;
        }
        else
        {
            result = Double.toString(d);

            // strip any trailing .0 if present
            if (result.endsWith(".0"))
            {
                result = result.substring(0, result.length() - 2);
            }
        }

        return result;
    }

    /** Converts a MIDate object to its XML schema string representation */
    public static String toString(MIDate d)
    {
        StringBuilder sb = new StringBuilder(10);

        // yyyy-mm-dd
        formatFourDigits(d.getYear(), sb);
        sb.append('-');
        formatTwoDigits(d.getMonth(), sb);
        sb.append('-');
        formatTwoDigits(d.getDay(), sb);

        return sb.toString();
    }

    /** Converts a MITime object to its XML schema string representation */
    public static String toString(MITime d)
    {
        StringBuilder sb = new StringBuilder(8);

        // fractional seconds may round up to a full minute
        double seconds = d.getSeconds();

        // Exactly 60 is allowed and is carried into the next minute by the block below.
        if (seconds > 60) { throw new IllegalArgumentException(); }

        // Seconds within half a second of 60 would otherwise print as "60", so they are rounded to
        // whole seconds and carried into the minute. The fraction is lost, e.g. 10:15:59.7 becomes
        // 10:16:00.
        if ((60.0 - seconds) <= 0.5)
        {
            // we have a time that is within half a second of being a 60 second
            // use a MutableDateTime to carry the 59+ seconds over to the next minute/hour etc

            MutableDateTime mdt = new MutableDateTime(
                    0L, // 1970-01-01T00:00:00.00Z
                    ISOChronology.getInstanceUTC()
            );

            mdt.addHours(d.getHour());
            mdt.addMinutes(d.getMinute());
            mdt.addSeconds((int)Math.round(seconds));

            // Only hour, minute and second are kept, so a carry past midnight wraps: 23:59:59.8
            // becomes 00:00:00.
            d = new MITime(
                    mdt.getHourOfDay(),
                    mdt.getMinuteOfHour(),
                    mdt.getSecondOfMinute()
            );
        }


        // hh:mm:ss
        formatTwoDigits(d.getHour(), sb);
        sb.append(':');
        formatTwoDigits(d.getMinute(), sb);
        sb.append(':');
        formatSeconds(d.getSeconds(), sb);

        return sb.toString();
    }

    /** Converts a MIDateTime object to its XML schema string representation */
    public static String toString(MIDateTime d)
    {
        StringBuilder sb = new StringBuilder(19);

        // yyyy-mm-ddThh:mm:ss
        formatFourDigits(d.getYear(), sb);
        sb.append('-');
        formatTwoDigits(d.getMonth(), sb);
        sb.append('-');
        formatTwoDigits(d.getDay(), sb);
        sb.append('T');
        formatTwoDigits(d.getHour(), sb);
        sb.append(':');
        formatTwoDigits(d.getMinute(), sb);
        sb.append(':');
        formatSeconds(d.getSeconds(), sb);

        return sb.toString();
    }

    /** Converts a MIDateTimeZone object to its XML schema string representation */
    public static String toString(MIDateTimeZone d)
    {
        StringBuilder sb = new StringBuilder(25);

        // yyyy-mm-ddThh:mm:ss(Z|(+|-)hh:mm)
        formatFourDigits(d.getYear(), sb);
        sb.append('-');
        formatTwoDigits(d.getMonth(), sb);
        sb.append('-');
        formatTwoDigits(d.getDay(), sb);
        sb.append('T');
        formatTwoDigits(d.getHour(), sb);
        sb.append(':');
        formatTwoDigits(d.getMinute(), sb);
        sb.append(':');
        formatSeconds(d.getSeconds(), sb);

        // The raw offset excludes daylight saving, so the written offset is the zone's standard
        // offset in milliseconds.
        int tzOffset = d.getTimeZone().getRawOffset();

        if (tzOffset == 0)
        {
            sb.append('Z');
        }
        else
        {
            MITimespan ts = new MITimespan(tzOffset);

            // The sign is written here and the hours and minutes come from the span, which is
            // built from the offset in milliseconds.
            if (tzOffset > 0)
            {
                sb.append('+');
            }
            else
            {
                sb.append('-');
            }

            formatTwoDigits(ts.getHours(), sb);
            sb.append(':');
            formatTwoDigits(ts.getMinutes(), sb);
        }

        return sb.toString();
    }

    /** Converts a MITimespan object to its XML schema string representation */
    public static String toString(MITimespan d)
    {
        StringBuilder sb = new StringBuilder(25);
        int tmp;

        // PnDTnHnMnS

        sb.append('P');

        // day component
        tmp = d.getDays();
        if (tmp != 0)
        {
            sb.append(toString(tmp));
            sb.append('D');
        }

        // 'T' is written only when a time field is non-zero. An all-zero span becomes just "P",
        // which parseTimespan reads back as zero.
        if (d.getHours() != 0 || d.getMinutes() != 0 || d.getSeconds() != 0)
        {
            // have time component
            sb.append('T');

            tmp = d.getHours();
            if (tmp != 0)
            {
                sb.append(toString(tmp));
                sb.append('H');
            }

            tmp = d.getMinutes();
            if (tmp != 0)
            {
                sb.append(toString(tmp));
                sb.append('M');
            }

            // seconds are written as whole seconds, not through formatSeconds
            double seconds = d.getSeconds();

            if (seconds > 60) { throw new IllegalArgumentException();}

            if (seconds != 0)
            {
                // Truncates rather than rounds, so 5.9 seconds is written as "5S".
                sb.append(toString((int)seconds));
                sb.append('S');
            }

            // fractional seconds components are not supported on time spans.
        }

        return sb.toString();
    }

    /**
     * Pads only values 0 to 9. Values of 100 and above are written in full.
     */
    private static void formatTwoDigits(int value, StringBuilder sb)
    {
        if (value < 10)
        {
            sb.append('0');
        }

        sb.append(value);
    }

    /**
     * Pads to four digits, e.g. 5 gives "0005" and 42 gives "0042". Years above 9999 are written
     * in full.
     */
    private static void formatFourDigits(int value, StringBuilder sb)
    {
        if (value < 1000)
        {
            sb.append('0');
        }

        if (value < 100)
        {
            sb.append('0');
        }

        if (value < 10)
        {
            sb.append('0');
        }

        sb.append(value);
    }

    private static void formatSeconds(double seconds, StringBuilder sb)
    {
        // round to three decimal places (ie milliseconds).

        seconds = (double)Math.round(seconds * 1000) / 1000;

        String s = String.valueOf(seconds);

        // Pads to two integer digits and drops a bare ".0", so 5.25 gives "05.25" and 7.0 gives
        // "07".
        int i = s.indexOf('.');
        if (i != -1)
        {
            if (i == 0)
            {
                s = "00" + s;
            }
            else if (i == 1)
            {
                s = "0" + s;
            }

            // strip any trailing .0 if present
            if (s.endsWith(".0"))
            {
                s = s.substring(0, s.length() - 2);
            }
        }
        sb.append(s);
    }

    /** Converts an XML schema string representation to a boolean */
    public static boolean parseBoolean(String s)
    {
        // Matching is case-insensitive, and "1" and "0" are accepted as well as true and false.
        s = s.toLowerCase();
        boolean result;

        if (TRUE_STRING.equals(s) || ONE_STRING.equals(s))
        {
            result = true;
        }
        else if (FALSE_STRING.equals(s) || ZERO_STRING.equals(s))
        {
            result = false;
        }
        else
        {
            throw new IllegalArgumentException();
        }

        return result;
    }

    /** Converts an XML schema string representation to a byte */
    public static byte parseByte(String s)
    {
        return Byte.parseByte(s);
    }

    /** Converts an XML schema string representation to a char */
    public static char parseChar(String s)
    {
        // Only a string of exactly one character is accepted.
        if (s.length() != 1) {throw new IllegalArgumentException(); }
        return s.charAt(0);
    }

    /** Converts an XML schema string representation to a short */
    public static short parseShort(String s)
    {
        return Short.parseShort(s);
    }

    /** Converts an XML schema string representation to an int */
    public static int parseInt(String s)
    {
        return Integer.parseInt(s);
    }

    /** Converts an XML schema string representation to a long */
    public static long parseLong(String s)
    {
        return Long.parseLong(s);
    }

    /** Converts an XML schema string representation to a float */
    public static float parseFloat(String s)
    {
        float result;

        // These spellings are matched before Float.parseFloat because Java does not accept "INF"
        // or "-INF".
        if (NEGATIVE_INFINITY_STRING.equals(s))
        {
            result = Float.NEGATIVE_INFINITY;
        }
        else if (POSITIVE_INFINITY_STRING.equals(s))
        {
            result = Float.POSITIVE_INFINITY;
        }
        else if (NOT_A_NUMBER_STRING_STRING.equals(s))
        {
            result = Float.NaN;
        }
        else
        {
            result = Float.parseFloat(s);
        }

        return result;
    }

    /** Converts an XML schema string representation to a double */
    public static double parseDouble(String s)
    {
        double result;

        if (NEGATIVE_INFINITY_STRING.equals(s))
        {
            result = Double.NEGATIVE_INFINITY;
        }
        else if (POSITIVE_INFINITY_STRING.equals(s))
        {
            result = Double.POSITIVE_INFINITY;
        }
        else if (NOT_A_NUMBER_STRING_STRING.equals(s))
        {
            result = Double.NaN;
        }
        else
        {
            result = Double.parseDouble(s);
        }

        return result;
    }

    /** Converts an XML schema string representation to a MIDate */
    public static MIDate parseDate(String s)
    {
        // yyyy-mm-dd

        if (s.charAt(4) != '-')
        {
            throw new IllegalArgumentException();
        }

        if (s.charAt(7) != '-')
        {
            throw new IllegalArgumentException();
        }

        // Everything after index 8 is taken as the day, so trailing text makes parseInt throw.
        return new MIDate(
                Integer.parseInt(s.substring(0, 4)),
                Integer.parseInt(s.substring(5, 7)),
                Integer.parseInt(s.substring(8))
        );
    }

    /** Converts an XML schema string representation to a MITime */
    public static MITime parseTime(String s)
    {
        // hh:mm:ss(.s)*

        if (s.charAt(2) != ':')
        {
            throw new IllegalArgumentException();
        }

        if (s.charAt(5) != ':')
        {
            throw new IllegalArgumentException();
        }

        // Seconds are parsed as a double so fractional seconds such as "30.25" are kept.
        return new MITime(
                Integer.parseInt(s.substring(0, 2)),
                Integer.parseInt(s.substring(3, 5)),
                Double.parseDouble(s.substring(6))
        );
    }

    /** Converts an XML schema string representation to a MIDateTime */
    public static MIDateTime parseDateTime(String s)
    {
        // yyyy-mm-ddThh:mm:ss(.s)*

        if (s.charAt(10) != 'T')
        {
            throw new IllegalArgumentException();
        }

        // The time is parsed from everything after 'T', including any fraction.
        MIDate date = parseDate(s.substring(0, 10));
        MITime time = parseTime(s.substring(11));

        return new MIDateTime(date, time);
    }

    /** Converts an XML schema string representation to a MIDateTimeZone */
    public static MIDateTimeZone parseDateTimeZone(String s)
    {
        // yyyy-mm-ddThh:mm:ss(.s)*(Z|(+|-)hh:mm)?

        if (s.charAt(10) != 'T')
        {
            throw new IllegalArgumentException();
        }

        // read to end of matched date time
        int tzStart = 19 ;
        if (s.length() != 19 && s.charAt(19) == '.')
        {
            tzStart++;
            while (tzStart < s.length() && Character.isDigit(s.charAt(tzStart)))
            {
                tzStart++;
            }
        }

        // parse date time section of string
        MIDateTime dt = parseDateTime(s.substring(0, tzStart));

        TimeZone tz;

        // An absent suffix and 'Z' are both read as UTC.
        if (s.length() == tzStart || s.charAt(tzStart) == 'Z')
        {
            // use default utc tz.
            tz = TimeZone.getTimeZone("UTC");
        }
        else
        {
            // have tz component

            String tzOffset = s.substring(tzStart);
            char sign = tzOffset.charAt(0);
            String hours = tzOffset.substring(1, 3);
            // The ':' at index 3 is skipped without being checked.
            String minutes = tzOffset.substring(4);

            // The zone keeps the ID "UTC" but carries the parsed fixed offset and has no daylight
            // saving rules.
            tz  = TimeZone.getTimeZone("UTC");
            // +05:30 gives 5*3600000 + 30*60000 = 19800000 ms.
            int offset = (int)new MITimespan(
                    0,
                    Integer.parseInt(hours),
                    Integer.parseInt(minutes),
                    0.0
            ).getTimespanInMilliSeconds();

            if (sign == '-')
            {
                // a negative offset
                offset = -offset;
            }

            tz.setRawOffset(offset);
        }

        return new MIDateTimeZone(dt, tz);
    }

    /** Converts an XML schema string representation to a MITimespan */
    public static MITimespan parseTimespan(String s)
    {
        // PnDTnHnMnS

        if (s.charAt(0) != 'P') {throw new IllegalArgumentException(); }

        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int prevIndex;
        int nextIndex;

        String part1;  // date part;
        String part2;  // time part

        // The string is split on 'T' first because 'M' means months before it and minutes after
        // it.
        int tIndex = s.indexOf('T');

        if (tIndex == -1)
        {
            // no time component
            part1 = s.substring(1);
            part2 =null;
        }
        else
        {
            // have time component
            part1 = s.substring(1, tIndex);
            part2 = s.substring(tIndex + 1);
        }

        if (part1.length() != 0)
        {
            prevIndex = 0;

            // year
            nextIndex = part1.indexOf('Y');
            if (nextIndex != -1)
            {
                // year part is validated but ignored
                Integer.parseInt(part1.substring(prevIndex, nextIndex));
                prevIndex = nextIndex + 1;
            }

            // month
            nextIndex = part1.indexOf('M');
            if (nextIndex != -1)
            {
                // month part is validated but ignored
                Integer.parseInt(part1.substring(prevIndex, nextIndex));
                prevIndex = nextIndex + 1;
            }

            // day
            nextIndex = part1.indexOf('D');
            if (nextIndex != -1)
            {
                // Days are read from after any year or month field.
                days = Integer.parseInt(part1.substring(prevIndex, nextIndex));
            }
        }

        if (part2 != null)
        {
            prevIndex = 0;

            // hour
            nextIndex = part2.indexOf('H');
            if (nextIndex != -1)
            {
                hours = Integer.parseInt(part2.substring(prevIndex, nextIndex));
                prevIndex = nextIndex + 1;
            }

            // minutes
            nextIndex = part2.indexOf('M');
            if (nextIndex != -1)
            {
                minutes = Integer.parseInt(part2.substring(prevIndex, nextIndex));
                prevIndex = nextIndex + 1;
            }

            // seconds
            nextIndex = part2.indexOf('S');
            if (nextIndex != -1)
            {
                // Seconds are parsed as an int, so fractional seconds such as "1.5S" throw
                // NumberFormatException.
                seconds = Integer.parseInt(part2.substring(prevIndex, nextIndex));
            }
        }

        return new MITimespan(days, hours, minutes, seconds);
    }
}
