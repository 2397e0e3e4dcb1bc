package com.zalberio.midev.language.misql.function.conversion;

import java.text.DateFormat;
import java.util.Locale;

/**
 * The pattern translator for times: an empty pattern gives the locale's medium time format.
 */
class TimePatternTranslator extends DateTimePatternTranslator
{
    DateFormat getDefaultFormat(Locale locale)
    {
        return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    }
}
