package com.zalberio.midev.language.misql.function.conversion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Translates the date and time patterns of the MI SQL conversion functions into Java formats:
 * d dd (day), ddd dddd (day name), M MM MMM MMMM (month), yy yyyy (year), h hh H HH (hour),
 * m mm (minute), s ss (second), f (fraction of a second), t tt (AM/PM); text in single quotes and
 * any other character stand for themselves. An empty pattern gives the locale's medium format.
 * The formats work in UTC, as the MI date and time values count milliseconds from the epoch in
 * UTC.
 */
class DateTimePatternTranslator
{
    DateFormat translate(String pattern, Locale locale)
    {
        DateFormat format;
        if (pattern == null || pattern.length() == 0)
        {
            format = getDefaultFormat(locale);
        }
        else
        {
            format = new SimpleDateFormat(toJavaPattern(pattern), locale);
        }
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    DateFormat getDefaultFormat(Locale locale)
    {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    }

    private static String toJavaPattern(String pattern)
    {
        StringBuilder java = new StringBuilder();
        int i = 0;
        while (i < pattern.length())
        {
            char c = pattern.charAt(i);
            int run = 1;
            while (i + run < pattern.length() && pattern.charAt(i + run) == c)
            {
                run++;
            }
            if (c == '\'')
            {
                int end = pattern.indexOf('\'', i + 1);
                end = end < 0 ? pattern.length() : end + 1;
                java.append(pattern, i, end);
                i = end;
                continue;
            }
            switch (c)
            {
                case 'd':
                    java.append(run <= 2 ? repeat('d', run) : repeat('E', run == 3 ? 3 : 4));
                    break;
                case 'M': case 'y': case 'h': case 'H': case 'm': case 's':
                    java.append(repeat(c, run));
                    break;
                case 'f':
                    java.append(repeat('S', run));
                    break;
                case 't':
                    java.append('a');
                    break;
                default:
                    if (Character.isLetter(c))
                    {
                        java.append('\'').append(repeat(c, run)).append('\'');
                    }
                    else
                    {
                        java.append(repeat(c, run));
                    }
                    break;
            }
            i += run;
        }
        return java.toString();
    }

    private static String repeat(char c, int count)
    {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++)
        {
            sb.append(c);
        }
        return sb.toString();
    }
}
